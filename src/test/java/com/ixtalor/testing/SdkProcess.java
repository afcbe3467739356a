/*
 * Clears the SDK's process-wide static state by reflection so each test begins as a fresh process
 * would. reset nulls the static fields holding the SDK's singletons and sets
 * PostPiService.lineStatus to "1"; callers run it before setOption and onCreate, as PayTestBase
 * and TestGame do.
 */
package com.ixtalor.testing;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.addiction.AntiAddictionHelper;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.model.OffLineModel;
import com.ixtalor.paysdk.bean.pay.ChannelAndGameInfo;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.service.PostPiService;

import org.robolectric.util.ReflectionHelpers;

/** The SDK's singletons live as long as the process: each test starts as a fresh process would. */
public final class SdkProcess {

    private SdkProcess() {
    }

    public static void reset() {
        // Field names must match the SDK classes exactly; ReflectionHelpers throws when a named
        // field does not exist.
        ReflectionHelpers.setStaticField(XTApi.class, "instance", null);
        ReflectionHelpers.setStaticField(SdkDomain.class, "instance", null);
        ReflectionHelpers.setStaticField(ChannelAndGameInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(LoginUserModel.class, "instance", null);
        ReflectionHelpers.setStaticField(LoginSubUserModel.class, "instance", null);
        ReflectionHelpers.setStaticField(OffLineModel.class, "instance", null);
        ReflectionHelpers.setStaticField(PostPiService.class, "instance", null);
        // lineStatus is restored to the string "1" rather than nulled.
        ReflectionHelpers.setStaticField(PostPiService.class, "lineStatus", "1");
        ReflectionHelpers.setStaticField(AntiAddictionHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(XTPayModel.class, "payModel", null);
    }
}
