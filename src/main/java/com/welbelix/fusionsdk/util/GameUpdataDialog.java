/*
 * An update prompt whose views are found by tag in a layout from CustomResourceMgmt. Its buttons
 * report to UpdateDialogOnClickLisener. The isCancelable flag decides two things at once: whether
 * back can close the dialog, and whether tapping download closes it. A forced update therefore
 * stays on screen while the download runs.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;
import com.welbelix.fusionsdk.resource.utils.ResourceString;

/**
 * 游戏更新对话框（布局 mk_game_update_dialog）：标题、新版本号、安装包大小，"立即更新"和"取消"。
 * 取消总是关闭对话框；强制更新（不可取消）时点"立即更新"后对话框仍保留。
 */
public class GameUpdataDialog extends Dialog {

    /**
     * Must be non-null, because both click handlers call it without a check.
     */
    public interface UpdateDialogOnClickLisener {
        void onDownload();

        void onCancel();
    }

    private final TextView titleView;
    private final TextView versionView;
    private final TextView sizeView;

    public GameUpdataDialog(Activity activity, final boolean isCancelable, final UpdateDialogOnClickLisener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = CustomResourceMgmt.getInstance(activity).getLayout("mk_game_update_dialog");
        setContentView(root);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) root.findViewWithTag("mk_update_title");
        versionView = (TextView) root.findViewWithTag("mk_update_version");
        sizeView = (TextView) root.findViewWithTag("mk_update_size");
        Button downloadButton = (Button) root.findViewWithTag("mk_update_download");
        Button cancelButton = (Button) root.findViewWithTag("mk_update_cancel");
        downloadButton.setText(ResourceString.getString("game_update_download_txt"));
        cancelButton.setText(ResourceString.getString("fs_msg_cancel"));

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the dialog cannot be cancelled, it stays open after download, so the player
                // cannot return to the game without updating.
                if (isCancelable) {
                    dismiss();
                }
                listener.onDownload();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always dismisses the dialog first and then notifies the listener, even
                // when the dialog is not cancelable.
                dismiss();
                listener.onCancel();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setVersionName(String versionName) {
        // The label is the resource prefix followed directly by the value, with no separator added
        // here.
        versionView.setText(ResourceString.getString("game_update_version_txt") + versionName);
    }

    public void setFileSize(String size) {
        sizeView.setText(ResourceString.getString("game_update_size_txt") + size);
    }
}
