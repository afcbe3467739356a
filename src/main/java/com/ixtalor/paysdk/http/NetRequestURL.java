package com.ixtalor.paysdk.http;

/**
 * 接口地址，SdkDomain初始化时按API根目录生成
 */
public class NetRequestURL {
    private static NetRequestURL instance;
    private String ipAddress;

    public static String bindPhone;
    public static String changeMobile;
    public static String changeMobileFirst;
    public static String changeNickName;
    public static String changePassword;
    public static String checkFreePassword;
    public static String createSpendOrder;
    public static String createSpendOrderNews;
    public static String forgetCode;
    public static String forgetPasswordNew;
    public static String gameList;
    public static String getCouponList;
    public static String getFeedBackDet;
    public static String getGameCount;
    public static String getGameNotice;
    public static String getGenerateUsername;
    public static String getGiftCode;
    public static String getGiftList;
    public static String getInformationContent;
    public static String getInformationList;
    public static String getMessageDet;
    public static String getMessageList;
    public static String getMyCoupon;
    public static String getMyCouponNumber;
    public static String getMyGiftList;
    public static String getMyVoucher;
    public static String getMyVoucherNumber;
    public static String getOssUploadConfig;
    public static String getParkingList;
    public static String getQuestionType;
    public static String getRedBall;
    public static String getSpendOrder;
    public static String getSubList;
    public static String getSysActivity;
    public static String getSysActivityDet;
    public static String getTotal;
    public static String getTransactionBannerDetil;
    public static String getUpdateInfo;
    public static String getUserIndulgeNew;
    public static String getUserInfo;
    public static String getUserLogintimeSum;
    public static String getUserPi;
    public static String getVouchersList;
    public static String getWalletUserInfo;
    public static String login;
    public static String loginLayer;
    public static String logout;
    public static String manySendCode;
    public static String newRealname_find;
    public static String payOrder;
    public static String payOrderNew;
    public static String phoneLogin;
    public static String real_report;
    public static String register;
    public static String setPassword;
    public static String setSafePassword;
    public static String setUserPlayInfo;
    public static String subOpinion;
    public static String uploadPortrait;
    public static String userPlayLogin;
    public static String userPlayDelete;
    public static String userPlayRegister;
    public static String userPlayRename;
    public static String userPlayTransfer;
    public static String userVerified;

    public static NetRequestURL getInstance() {
        if (instance == null) {
            instance = new NetRequestURL();
        }
        return instance;
    }

    private NetRequestURL() {
    }

    /**
     * @param ipAddress API域名，填写到根目录
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void initUrl() {
        bindPhone = ipAddress + "bindPhone";
        changeMobile = ipAddress + "changeMobile";
        changeMobileFirst = ipAddress + "changeMobileFirst";
        changeNickName = ipAddress + "changeNickName";
        changePassword = ipAddress + "changePassword";
        checkFreePassword = ipAddress + "checkFreePassword";
        createSpendOrder = ipAddress + "createSpendOrder";
        createSpendOrderNews = ipAddress + "createSpendOrderNews";
        forgetCode = ipAddress + "forgetCode";
        forgetPasswordNew = ipAddress + "forgetPasswordNew";
        gameList = ipAddress + "gameList";
        getCouponList = ipAddress + "getCouponList";
        getFeedBackDet = ipAddress + "getFeedBackDet";
        getGameCount = ipAddress + "getGameCount";
        getGameNotice = ipAddress + "getGameNotice";
        getGenerateUsername = ipAddress + "getGenerateUsername";
        getGiftCode = ipAddress + "getGiftCode";
        getGiftList = ipAddress + "getGiftList";
        getInformationContent = ipAddress + "getInformationContent";
        getInformationList = ipAddress + "getInformationList";
        getMessageDet = ipAddress + "getMessageDet";
        getMessageList = ipAddress + "getMessageList";
        getMyCoupon = ipAddress + "getMyCoupon";
        getMyCouponNumber = ipAddress + "getMyCouponNumber";
        getMyGiftList = ipAddress + "getMyGiftList";
        getMyVoucher = ipAddress + "getMyVoucher";
        getMyVoucherNumber = ipAddress + "getMyVoucherNumber";
        getOssUploadConfig = ipAddress + "getOssUploadConfig";
        getParkingList = ipAddress + "getParkingList";
        getQuestionType = ipAddress + "getQuestionType";
        getRedBall = ipAddress + "getRedBall";
        getSpendOrder = ipAddress + "getSpendOrder";
        getSubList = ipAddress + "getSubList";
        getSysActivity = ipAddress + "getSysActivity";
        getSysActivityDet = ipAddress + "getSysActivityDet";
        getTotal = ipAddress + "getTotal";
        getTransactionBannerDetil = ipAddress + "getTransactionBannerDetil";
        getUpdateInfo = ipAddress + "getUpdateInfo";
        getUserIndulgeNew = ipAddress + "getUserIndulgeNew";
        getUserInfo = ipAddress + "getUserInfo";
        getUserLogintimeSum = ipAddress + "getUserLogintimeSum";
        getUserPi = ipAddress + "getUserPi";
        getVouchersList = ipAddress + "getVouchersList";
        getWalletUserInfo = ipAddress + "getWalletUserInfo";
        login = ipAddress + "login";
        loginLayer = ipAddress + "loginLayer";
        logout = ipAddress + "logout";
        manySendCode = ipAddress + "manySendCode";
        newRealname_find = ipAddress + "newRealname_find";
        payOrder = ipAddress + "payOrder";
        payOrderNew = ipAddress + "payOrderNew";
        phoneLogin = ipAddress + "phoneLogin";
        real_report = ipAddress + "real_report";
        register = ipAddress + "register";
        setPassword = ipAddress + "setPassword";
        setSafePassword = ipAddress + "setSafePassword";
        setUserPlayInfo = ipAddress + "setUserPlayInfo";
        subOpinion = ipAddress + "subOpinion";
        uploadPortrait = ipAddress + "uploadPortrait";
        userPlayLogin = ipAddress + "userPlayLogin";
        userPlayDelete = ipAddress + "userPlayDelete";
        userPlayRegister = ipAddress + "userPlayRegister";
        userPlayRename = ipAddress + "userPlayRename";
        userPlayTransfer = ipAddress + "userPlayTransfer";
        userVerified = ipAddress + "userVerified";
    }
}
