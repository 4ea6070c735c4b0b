package cn.ixrelia.creprice.trend.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * 电话列表：选中一个号码后交给宿主页面（须实现 PhoneSelectListener）
 */
public class PhoneListDialog extends DialogFragment {

    public static void show(FragmentActivity activity, ArrayList<String> phones) {
        PhoneListDialog dialog = new PhoneListDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("phones", phones);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "phoneList");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> phones = requireArguments().getStringArrayList("phones");
        return new AlertDialog.Builder(requireActivity())
                .setTitle("选择电话")
                .setItems(phones.toArray(new String[0]), (dialog, which) -> {
                    Message msg = Message.obtain();
                    msg.what = which;
                    ((PhoneSelectListener) requireActivity()).onPhoneSelected(msg);
                })
                .create();
    }
}
