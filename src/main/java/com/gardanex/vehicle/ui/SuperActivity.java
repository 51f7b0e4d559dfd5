package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.vehicle.com.Client;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.SData_LoginRlt;
import com.gardanex.vehicle.info.SData_Notation;
import com.gardanex.vehicle.intface.ILoginCallBack;
import com.gardanex.vehicle.intface.INoteCallBack;
import com.gardanex.vehicle.intface.IPublicClass;
import com.gardanex.vehicle.server.MessageDialog;
import com.gardanex.vehicle.server.MyOnclickListener;

/**
 * The frame of the screens after login: title bar, the screen's own view, and the bottom bar with
 * the menu button and the unread badge. It tells the user of a lost connection and of a forced
 * logout, and counts pushed messages into the badge.
 */
public abstract class SuperActivity extends Activity implements ILoginCallBack, INoteCallBack, IPublicClass {

	private ProgressDialog progress;
	/**
	 * volatile because any thread may call showProgress or dimissProgress. The flag changes at
	 * call time, while the dialog itself changes later on the UI thread.
	 */
	private volatile boolean progressShow = false;
	private Dialog message;

	/** Adds the screen's own view to the frame. */
	public abstract void AddMainView(ViewGroup mainView);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_frame);
		// Runs inside the subclass's super.onCreate call, so the subclass's own layout exists once
		// that call returns.
		AddMainView((ViewGroup) findViewById(R.id.main_view));
	}

	/** Returns View, so that the screens' popup.showAtLocation(findViewById(...), ...) picks the View overload. */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while this screen is in front, so only the visible screen shows
		// connection dialogs and counts pushes.
		DataProvide.getDataProvide().addLoginCallBack(this);
		DataProvide.getDataProvide().addNoteCallBack(this);
		// Pushes counted while another screen was in front went into the shared count only, so the
		// badge catches up here.
		showUnreadNum(MainApplication.getInstance().curUnreadNum);
	}

	@Override
	protected void onPause() {
		DataProvide.getDataProvide().removeLoginCallBack(this);
		DataProvide.getDataProvide().removeNoteCallBack(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissed first so no dialog stays showing after the activity is gone.
		closeMessage();
		if (progress != null) {
			progress.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Callable from any thread. One dialog is created lazily and reused for every later call.
	 */
	public void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progress == null) {
					progress = new ProgressDialog(SuperActivity.this);
					progress.setIcon(android.R.drawable.ic_dialog_alert);
					progress.setMessage("请稍候");
					progress.setCanceledOnTouchOutside(false);
				}
				progress.show();
			}
		});
		// Set before the dialog is actually on screen.
		progressShow = true;
	}

	public void dimissProgress() {
		progressShow = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
			}
		});
	}

	public boolean isProgressShow() {
		return progressShow;
	}

	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SuperActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void callback(final SData_LoginRlt loginRlt) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Results not listed here are ignored.
				switch (loginRlt.getRlt()) {
				case SData_LoginRlt.RLT_LOGIN_OK:
					closeMessage();
					break;
				case SData_LoginRlt.RLT_CONNECT_ERROR:
					// After a logout or a forced logout the client closes the line and does not come back.
					if (Client.instance().getUserHope()) {
						showMessage("服务器连接断开，正在重新连接...", false);
					}
					break;
				case SData_LoginRlt.RLT_NET_ERROR:
					showMessage("请检查网络连接是否可用!", false);
					break;
				case SData_LoginRlt.RLT_LOGOUT_ERROR:
					// Not cancellable: the only way out is the button that leads back to login.
					showMessage("您的帐号已在别处登录，请重新登录！", true);
					break;
				}
			}
		});
	}

	/** A message pushed by the server: one more unread. */
	@Override
	public void callback1(SData_Notation notation) {
		final MainApplication app = MainApplication.getInstance();
		// The count is app-wide, so every screen's badge shows the same number. Only the badge
		// update is posted to the UI thread.
		app.curUnreadNum++;
		app.isNewMsg = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showUnreadNum(app.curUnreadNum);
			}
		});
	}

	protected void showUnreadNum(int num) {
		View badge = findViewById(R.id.show_unreadnum);
		// A count of zero or less hides the badge.
		badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.bottom_msg_num)).setText(String.valueOf(num));
	}

	/** A dialog of the connection's state; on a forced logout its button leads back to login. */
	private void showMessage(String text, boolean toLogin) {
		// Only one dialog at a time: any earlier one is closed first, even when none replaces it.
		closeMessage();
		// A finishing activity gets no new dialog.
		if (isFinishing()) {
			return;
		}
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(text);
		dialog.setCancelable(!toLogin);
		if (toLogin) {
			// The cast chooses the listener overload for the null argument. The real click
			// handling is attached after show().
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
		}
		dialog.show();
		if (toLogin) {
			Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			button.setOnClickListener(new MyOnclickListener(this, button));
		}
		// Kept so that closeMessage and onDestroy can dismiss it later.
		message = dialog;
	}

	@Override
	public void closeMessage(Context context, Dialog dialog) {
		// A null dialog, or one no longer showing, is left as it is.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void closeMessage() {
		closeMessage(this, message);
		// Cleared so that a dialog already closed is not dismissed again.
		message = null;
	}
}
