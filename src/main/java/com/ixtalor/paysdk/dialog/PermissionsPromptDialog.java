/*
 * Shows the app's icon and name, a list of the permissions still needed, a privacy-policy
 * checkbox, and buttons to exit or to grant permissions. It tells its confirm listener once the
 * permissions are in place. Confirm requests Constant.PERMISSION through PermissionHelper. A full
 * grant, or onResume finding phone-state and storage access already held, dismisses the dialog and
 * calls the listener with a null view. A permanent denial opens a rationale dialog that leads to
 * the app settings, and onResume checks again when the user returns. The checkbox, or confirming
 * the privacy-policy dialog, decides whether confirm can be tapped.
 */
package com.ixtalor.paysdk.dialog;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTOption;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.PermissionsDescription;
import com.ixtalor.paysdk.common.Constant;
import com.ixtalor.paysdk.permissions.PermissionCallbacks;
import com.ixtalor.paysdk.permissions.PermissionGranted;
import com.ixtalor.paysdk.permissions.PermissionHelper;
import com.ixtalor.paysdk.permissions.RationaleDialogFragment;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 权限提示对话框
 */

public class PermissionsPromptDialog extends XTBaseDialog implements PermissionCallbacks {
    
    /**
     * These argument keys choose which rows appear when the view is first built; a missing key
     * counts as true.
     */
    public static final String EXTRA_READ_DEVICE_STATE = "read_device_state";
    public static final String EXTRA_EXTERNAL_STORAGE = "external_storage";

    private static final int ACTIVITY_REQUEST_CODE = 2001;
    private static final int REQUEST_PERMISSION_CODE = 2000;//权限申请结果
    private PermissionsDescriptionListAdapter adapter;
    private View.OnClickListener listener;

    /**
     * Starts checked. Its value is copied into the selected state of the check icon and the
     * confirm button, and, once toggled, into whether confirm can be clicked.
     */
    private boolean isCheckPrivacyPolicy = true;
    
    private TextView confirm;
    private ImageView privacyPolicyCheckIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the dialog is created. The setCancelable(false) below stops back
        // and outside touches from closing the dialog, so only the buttons end it.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
        //不能取消显示
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_permissions_prompt"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView logo = (ImageView) view.findViewById(getId("xt_permissions_prompt_logo"));
        TextView title = (TextView) view.findViewById(getId("xt_permissions_prompt_title"));
        // The logo and title come from the host application, not from SDK resources.
        logo.setImageResource(getActivity().getApplicationInfo().icon);
        title.setText(getApplicationName());

        ListView permissionsDescription = (ListView) view.findViewById(getId("xt_permissions_description_list"));
        // Bundle.EMPTY replaces missing arguments, so both getBoolean calls fall back to true and
        // both rows show.
        final Bundle arguments = getArguments() != null ? getArguments() : Bundle.EMPTY;
        boolean showReadDeviceState = arguments.getBoolean(EXTRA_READ_DEVICE_STATE, true);
        boolean showExternalStorage = arguments.getBoolean(EXTRA_EXTERNAL_STORAGE, true);
        adapter = new PermissionsDescriptionListAdapter();
        // onResume, which always follows, replaces this list with one built from the permissions
        // actually granted.
        adapter.setDataChanged(getPermissionsDescriptionList(showReadDeviceState, showExternalStorage));
        permissionsDescription.setAdapter(adapter);

        LinearLayout privacyPolicyCheckLayout = (LinearLayout) view.findViewById(getId("xt_privacy_policy_check"));
        privacyPolicyCheckIcon = (ImageView) view.findViewById(getId("xt_privacy_policy_check_icon"));
        privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
        TextView privacyPolicy = (TextView) view.findViewById(getId("xt_privacy_policy"));
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        privacyPolicy.getPaint().setAntiAlias(true);//抗锯齿
        privacyPolicy.getPaint().setDither(true);//防抖动

        TextView cancel = (TextView) view.findViewById(getId("xt_permissions_prompt_cancel"));
        confirm = (TextView) view.findViewById(getId("xt_permissions_prompt_confirm"));
        confirm.setSelected(isCheckPrivacyPolicy);

        privacyPolicyCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking makes confirm unclickable, so no permission request can start until
                // the box is checked again or the privacy dialog is confirmed. Before the first
                // toggle, confirm is clickable because it has a click listener.
                isCheckPrivacyPolicy = !isCheckPrivacyPolicy;
                privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
                confirm.setSelected(isCheckPrivacyPolicy);
                confirm.setClickable(isCheckPrivacyPolicy);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });

        // Cancel ends the whole process through System.exit(0), not just the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //强制关闭
                System.exit(0);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(v);
            }
        });

    }

    @PermissionGranted(REQUEST_PERMISSION_CODE)
    private void requestPermissions(View v) {
        // Below API 23 there is no runtime permission prompt, so with a listener set the dialog
        // closes at once and the listener gets the tapped view. Otherwise PermissionHelper
        // receives this dialog, the request code and Constant.PERMISSION.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && listener != null) {
            dismissAllowingStateLoss();
            listener.onClick(v);
            return;
        }

        PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CODE, Constant.PERMISSION);
    }

    private String getApplicationName() {
        final ApplicationInfo ai = getActivity().getApplicationInfo();

        // A label resource is preferred. Failing that, the game name from XTApi's option is used
        // when it is not empty, and "" when neither is available.
        if (ai != null && ai.labelRes != 0) {
            return getString(ai.labelRes);
        }

        XTOption option = XTApi.getInstance().getOption();
        if (option != null && option.getGameName() != null && !option.getGameName().isEmpty()) {
            return option.getGameName();
        }
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this dialog, which implements PermissionCallbacks, along with the raw result.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //以下是权限回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Continues only when every requested permission came back granted. If Constant.PERMISSION
        // held three entries and two were granted, perms.size() is 2 and the dialog stays. The
        // listener gets a null view here, so it must not rely on its argument.
        if (listener != null && perms.size() == Constant.PERMISSION.length) {

            dismissAllowingStateLoss();
            listener.onClick(null);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial gets the settings rationale; after an ordinary denial nothing
        // happens and the user can tap confirm again.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            String tag = RationaleDialogFragment.class.getSimpleName();
            Bundle arguments = RationaleDialogFragment.toBundle(getResString("xt_permissions_setting_tips"), getResString("xt_permissions_to_setting"));
            RationaleDialogFragment fragment = new RationaleDialogFragment();
            fragment.setArguments(arguments);
            fragment.show(getChildFragmentManager(), tag);
            fragment.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves for the app settings screen; onResume checks the permissions again
                    // when the user comes back.
                    PermissionHelper.startCurrentApplicationSettingActivity(getActivity());//跳到应用设置界面
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage counts as granted only if both read and write are held.
        boolean isPhoneStateGranted = PermissionHelper.hasPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE);
        boolean isStorageGranted = PermissionHelper.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Rows are shown only for what is still missing, so with everything granted the list is
        // empty just before the dialog closes.
        adapter.setDataChanged(getPermissionsDescriptionList(!isPhoneStateGranted, !isStorageGranted));
        // This runs on every resume. A dialog shown with the permissions already held, or one
        // returning from settings with them granted, therefore closes and calls the listener with
        // a null view.
        if (listener != null && isPhoneStateGranted && isStorageGranted) {
            dismissAllowingStateLoss();
            listener.onClick(null);
        }
    }


    /**
     * The device row comes before the storage row; with both flags false the list is empty.
     */
    private List<PermissionsDescription> getPermissionsDescriptionList(boolean showReadDeviceState, boolean showExternalStorage) {
        List<PermissionsDescription> list = new ArrayList<>();
        if (showReadDeviceState) {
            list.add(new PermissionsDescription(getDrawable("xt_small_default_select"), getResString("xt_permissions_device_info"), getResString("xt_permissions_device_description")));
        }
        if (showExternalStorage) {
            list.add(new PermissionsDescription(getDrawable("xt_small_default_select"), getResString("xt_permissions_storage_info"), getResString("xt_permissions_storage_description")));
        }

        return list;
    }

    private static class PermissionsDescriptionListAdapter extends BaseAdapter {
        private final List<PermissionsDescription> currentList = new ArrayList<>();

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not reach the adapter.
         */
        public void setDataChanged(List<PermissionsDescription> list) {
            currentList.clear();
            currentList.addAll(list);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return currentList.size();
        }

        @Override
        public Object getItem(int position) {
            return currentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they do not stay stable across setDataChanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            ViewHolder holder;
            // Each row is inflated once and its views are cached in a ViewHolder tag; recycled
            // rows only rebind the three fields below.
            if (convertView == null) {
                convertView = inflater.inflate(XTInflaterUtils.getLayout(parent.getContext(), "xt_item_permissions_description"), null);
                holder = new ViewHolder();
                holder.check = (ImageView) convertView.findViewById(XTInflaterUtils.getId(parent.getContext(), "xt_permissions_description_check"));
                holder.title = (TextView) convertView.findViewById(XTInflaterUtils.getId(parent.getContext(), "xt_permissions_description_title"));
                holder.description = (TextView) convertView.findViewById(XTInflaterUtils.getId(parent.getContext(), "xt_permissions_description_content"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PermissionsDescription item = currentList.get(position);
            holder.check.setImageResource(item.getCheck());
            holder.title.setText(item.getTitle());
            holder.description.setText(item.getDescription());

            return convertView;
        }

        public static class ViewHolder {
            private ImageView check;
            private TextView title;
            private TextView description;

        }
    }

    /**
     * If this is never set, granting permissions leaves the dialog open, and below API 23 confirm
     * goes on to a permission request instead.
     */
    public void setOnConfirmListener(View.OnClickListener confirmListener) {
        this.listener = confirmListener;
    }

    /**
     * 显示隐私协议
     */
    public void showPrivacyPolicy() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.show(getChildFragmentManager(), "privacy_policy");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the privacy policy checks the box and re-enables confirm, whatever
                // its earlier state.
                isCheckPrivacyPolicy = true;
                privacyPolicyCheckIcon.setSelected(true);
                confirm.setSelected(isCheckPrivacyPolicy);
                confirm.setClickable(isCheckPrivacyPolicy);
            }
        });

    }
}
