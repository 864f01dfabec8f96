/*
 * Base for full-screen, non-cancelable SDK dialogs, plus static helpers and a builder that creates
 * them. The constructor removes the title, inflates the subclass layout from getLayoutId and hides
 * the navigation bar. It then binds every @BindView field of the runtime class to its view and
 * registers the dialog as that view's click listener. Clicks reach the subclass handleClick, which
 * maps view ids to onPositiveClick, onNegativeClick, onCloseClick or sendAction, and each of these
 * forwards to the StatusCallback. DialogBuilder holds the title, content, button texts and
 * listener, and each create method sets that data before bindContent reads it.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sns.sdk.base.annotation.BindView;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.ResIdentify;
import com.android.sns.sdk.base.util.StringUtil;

import java.lang.reflect.Field;

public abstract class BaseSnsDialog extends Dialog implements View.OnClickListener {

	/**
	 * Proto keys passed through sendAction and compared ignoring case in showAgreementDialog to
	 * pick the title.
	 */
	private static final String PRIVACY = "privacy";
	private static final String APPROPRIATE = "appropriate";
	private static final String PROTO = "proto";
	/**
	 * Receives every button outcome; each callback is skipped while this is null.
	 */
	public StatusCallback listener;
	public DialogBuilder dialogData;
	/**
	 * Time in ms of the last accepted showToast call; it starts at 0, so the first call always
	 * passes the 2200 ms throttle.
	 */
	private long lastToastTime;
	/**
	 * Set only by the one-argument constructor; showToast shows nothing unless this is an
	 * Activity.
	 */
	public Context hostContext;
	private Toast toast;
	private final String tag = "SnsDialog";

	public BaseSnsDialog(Context context) {
		this(context, ResIdentify.getStyleIdentify(context, "sns_dialog"));
		// Assigned after this(...) returns, so it is still null while the layout is inflated and
		// views are bound.
		hostContext = context;
	}

	/**
	 * Order matters: requestWindowFeature must come before setContentView, and bindViews runs last
	 * because it looks up views in the inflated layout. getLayoutId is a virtual call made before
	 * the subclass constructor body runs, so implementations may use only getContext().
	 */
	public BaseSnsDialog(Context context, int theme) {
		super(context, theme);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(getLayoutId());

		// Back presses and outside touches are ignored unless a subclass turns cancelling back on,
		// as AboutDialog does.
		setCancelable(false);

		// Hides the navigation bar at start; the listener below restores full-screen mode each
		// time the system bars reappear.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// Re-apply full-screen flags whenever the system bars change visibility
		getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(
									int visibility) {

								int mDecorViewFlag = 0;
								// KitKat and later get sticky immersive mode, so bars swiped into
								// view hide again on their own; older versions fall back to
								// low-profile mode.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									mDecorViewFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
											| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
											| View.SYSTEM_UI_FLAG_FULLSCREEN
											| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
								} else {
									mDecorViewFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
											| View.SYSTEM_UI_FLAG_FULLSCREEN
											| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
											| View.SYSTEM_UI_FLAG_LOW_PROFILE;

								}
								getWindow().getDecorView().setSystemUiVisibility(
										mDecorViewFlag);
							}
						});

		bindViews();
	}

	/**
	 * Static accessors let the anonymous Runnable in showToast read and replace this dialog's
	 * toast.
	 */
	public static Toast getToast(BaseSnsDialog baseSnsDialog) {
		return baseSnsDialog.toast;
	}

	public static Toast setToast(BaseSnsDialog baseSnsDialog, Toast toast) {
		return baseSnsDialog.toast = toast;
	}

	/**
	 * Throttled: a call within 2200 ms of the last accepted one is dropped. For example, after a
	 * toast at t=10000, a call at t=11000 is ignored (1000 ≤ 2200) and a call at t=12300 is shown.
	 * The timestamp updates even when no toast appears because hostContext is null or not an
	 * Activity.
	 */
	public void showToast(final String message) {
		if (System.currentTimeMillis() - lastToastTime > 2200) {
			final Context context = hostContext;
			if (context != null) {
				// 确定所在的Activity是否有效
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 更新UI线程里面的Toast
							if (getToast(BaseSnsDialog.this) != null) {
								// Cancels the previous toast so the new message replaces it
								// instead of waiting behind it.
								getToast(BaseSnsDialog.this).cancel();
							}
							setToast(
									BaseSnsDialog.this,
									Toast.makeText(BaseSnsDialog.this
											.getContext(), message,
											Toast.LENGTH_SHORT));

							getToast(BaseSnsDialog.this).setGravity(
									Gravity.CENTER, 0, 0);
							getToast(BaseSnsDialog.this).show();
						}
					});
				}
			}

			lastToastTime = System.currentTimeMillis();
		}
	}

	/**
	 * Passes a proto key such as PROTO or PRIVACY to the listener's onError callback; the dialog
	 * stays open.
	 */
	public void sendAction(String proto) {
		if (listener != null) {
			listener.onError(proto);
		}
	}

	@Override
	public void onClick(View v) {
		handleClick(v);
	}

	/**
	 * Close reports onFailure, then dismisses.
	 */
	public void onCloseClick() {
		if (listener != null) {
			listener.onFailure();
		}
		dismiss();
	}

	/**
	 * Negative reports onSuccess but does not dismiss, so the dialog stays visible.
	 */
	public void onNegativeClick() {
		if (listener != null) {
			listener.onSuccess();
		}
	}

	/**
	 * Positive reports onComplete, then dismisses.
	 */
	public void onPositiveClick() {
		if (listener != null) {
			listener.onComplete();
		}
		dismiss();
	}

	public void setListener(StatusCallback listener) {
		this.listener = listener;
	}

	public void onCheckChanged(boolean checked) {
		if (listener != null) {
			listener.onStateChanged(checked);
		}
	}

	// Assigns every @BindView field the view whose resource id name is given in the annotation
	public void bindViews() {

		// getClass() is the runtime subclass, and getDeclaredFields returns only that class's own
		// fields, so inherited fields are never bound. Binding runs inside the super constructor,
		// so a subclass @BindView field given an initializer, even = null, would be overwritten
		// after binding.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (ReflectHelper.isAnnotation(field, BindView.class)) {
				ReflectHelper.setField(
						this,
						field,
						findClickableView(ReflectHelper.getAnnotationValue(
								field, BindView.class, "id")));
			}
		}
	}

	/**
	 * Resolves the id name to a resource id and makes this dialog the view's click listener; it
	 * returns null when the layout has no such view, which leaves the field null.
	 */
	private View findClickableView(String id) {

		View viewById = findViewById(ResIdentify.getIDIdentify(getContext(), id));
		if (viewById != null) {
			viewById.setOnClickListener(this);
		}
		return viewById;

	}

	/**
	 * Called from the base constructor before any subclass state exists; must return a layout
	 * resource id.
	 */
	public abstract int getLayoutId();

	public void setDialogData(DialogBuilder data) {
		this.dialogData = data;
	}

	/**
	 * DialogBuilder calls this after setDialogData, so dialogData is set; it fills the bound
	 * views.
	 */
	public abstract void bindContent();

	public abstract void handleClick(View v);

	/**
	 * Starts a background ProtoFileLoader only when AgreementRequester says this proto should be
	 * loaded; the loader later shows the text on the UI thread.
	 */
	public static void checkAndLoadProto(Activity activity, String proto) {

		boolean shouldLoad = AgreementRequester.shouldLoadProto(
				activity.getApplicationContext(), proto);
		if (shouldLoad) {
			SDKTaskManager.getInstance().executeWorkTask(
					new ProtoFileLoader(activity, proto));
		}
	}

	public static void showAgreementDialog(final Activity activity,
			String proto, String content, final NoOpListener listener) {
		// The title stays empty for any proto other than PRIVACY or PROTO.
		String title = "";
		if (PRIVACY.equalsIgnoreCase(proto)) {
			title = "隐私政策";
		}
		if (PROTO.equalsIgnoreCase(proto)) {
			title = "用户协议";
		}

		BaseSnsDialog.DialogBuilder builder = new BaseSnsDialog.DialogBuilder();
		try {
			// Falls back to the top activity from ContextManager when the given one is null or
			// destroyed, because a dialog needs a live window.
			final Activity dialogActivity = (activity == null || activity
					.isDestroyed()) ? ContextManager.getInstance()
					.getTopActivity() : activity;
			builder.setTitle(title).setContent(content)
					.setListener(listener)
					.createProtoDetailDialog(dialogActivity).show();
		} catch (Exception e) {
			// Any failure while building or showing is printed and swallowed, so no dialog appears
			// and the caller is not told.
			e.printStackTrace();
		}

	}

	public static void showExitDialog(Activity activity,
			final NoOpListener listener) {
		// Uses a platform AlertDialog whose texts are looked up by resource name; positive reports
		// onComplete, negative reports onSuccess and dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ResIdentify.getStringIdentify(activity.getApplicationContext(),
				"dialog_exit_title"));
		builder.setMessage(ResIdentify.getStringIdentify(activity.getApplicationContext(),
				"dialog_exit_message"));
		builder.setPositiveButton(ResIdentify.getStringIdentify(activity.getApplicationContext(),
				"dialog_exit_positive"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onComplete();
				}
			}
		});
		builder.setNegativeButton(ResIdentify.getStringIdentify(activity.getApplicationContext(),
				"dialog_exit_negative"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onSuccess();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * Mutable fluent holder kept by reference in the dialog it creates; setters called after
	 * creation change what the getters return, but bindContent has already read them.
	 */
	public static final class DialogBuilder {

		private String title;
		private String content;
		private String negativeText;
		private String positiveText;
		private NoOpListener listener;

		/**
		 * Each create method follows the same order: construct (which binds the views), set data,
		 * bindContent, then attach the listener.
		 */
		public BaseSnsDialog createHintDialog(Context con) {
			HintDialog dialog = new HintDialog(con);
			dialog.setDialogData(this);
			dialog.bindContent();
			dialog.setListener(getListener());
			return dialog;
		}

		public BaseSnsDialog createAboutDialog(Context con) {
			AboutDialog dialog = new AboutDialog(con);
			dialog.setDialogData(this);
			dialog.bindContent();
			dialog.setListener(getListener());
			return dialog;

		}

		public BaseSnsDialog createProtoDialog(Context con) {
			ProtoDialog dialog = new ProtoDialog(con);
			dialog.setDialogData(this);
			dialog.bindContent();
			dialog.setListener(getListener());
			return dialog;
		}

		public BaseSnsDialog createProtoDetailDialog(Context con) {
			ProtoDetailDialog dialog = new ProtoDetailDialog(con);
			dialog.setDialogData(this);
			dialog.bindContent();
			dialog.setListener(getListener());
			return dialog;
		}

		public BaseSnsDialog createDoubleCheckDialog(Context con) {

			DoubleCheckDialog dialog = new DoubleCheckDialog(con);
			dialog.setDialogData(this);
			dialog.bindContent();
			dialog.setListener(getListener());
			return dialog;

		}

		public StatusCallback getListener() {
			return listener;
		}

		public String getTitle() {
			return title;
		}

		public String getNegativeText() {
			return negativeText;
		}

		public DialogBuilder setPositiveText(String positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		public DialogBuilder setNegativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		public String getContent() {
			return content;
		}

		public DialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public DialogBuilder setContent(String content) {
			this.content = content;
			return this;
		}

		public String getPositiveText() {
			return positiveText;
		}

		public DialogBuilder setListener(NoOpListener listener) {
			this.listener = listener;
			return this;
		}

	}

	/**
	 * Title, content and up to two buttons; a button whose text StringUtil reports as empty is
	 * hidden.
	 */
	public static final class HintDialog extends BaseSnsDialog {
		@BindView(id = "dialog_hint_title")
		private TextView title;
		@BindView(id = "dialog_hint_content")
		private TextView content;
		@BindView(id = "dialog_hint_positive")
		private Button positive;
		@BindView(id = "dialog_hint_negative")
		private Button negative;

		public HintDialog(Context con) {
			super(con);
		}

		@Override
		public int getLayoutId() {
			return ResIdentify.getLayoutIdentify(getContext(), "dialog_hint");
		}

		@Override
		public void bindContent() {
			// 文本内容

			title.setText(dialogData.getTitle());
			content.setText(dialogData.getContent());

			if (StringUtil.isNotEmptyString(dialogData.getNegativeText())) {
				negative.setText(dialogData.getNegativeText());
			} else {
				negative.setVisibility(View.GONE);
			}
			if (StringUtil.isNotEmptyString(dialogData.getPositiveText())) {
				positive.setText(dialogData.getPositiveText());
			} else {
				positive.setVisibility(View.GONE);
			}

		}

		@Override
		public void handleClick(View v) {
			// Ids are resolved by name on each click and compared with the clicked view's id.
			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_hint_negative")) {
				onNegativeClick();
			}
			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_hint_positive")) {
				onPositiveClick();
			}
		}

	}

	/**
	 * Close icon, positive button and negative text; it shows only the layout's own text, because
	 * bindContent sets nothing.
	 */
	public static final class DoubleCheckDialog extends BaseSnsDialog {

		@BindView(id = "dialog_dc_close")
		private ImageView close;
		@BindView(id = "dialog_dc_positive")
		private Button positive;
		@BindView(id = "dialog_dc_negative")
		private TextView negative;

		public DoubleCheckDialog(Context con) {
			super(con);
		}

		@Override
		public int getLayoutId() {
			return ResIdentify.getLayoutIdentify(getContext(), "dialog_double_check");
		}

		@Override
		public void bindContent() {

		}

		@Override
		public void handleClick(View v) {
			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_dc_negative")) {
				onNegativeClick();
			}
			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_dc_positive")) {
				onPositiveClick();
			}

			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_dc_close")) {
				onCloseClick();
			}
		}

	}

	/**
	 * Consent dialog: the checkbox starts checked, and the hint text holds two clickable spans
	 * that send PROTO or PRIVACY through sendAction.
	 */
	public static final class ProtoDialog extends BaseSnsDialog {
		@BindView(id = "dialog_read_check")
		private CheckBox isRead;

		@BindView(id = "dialog_proto_hint")
		private TextView protoHint;

		@BindView(id = "dialog_proto_positive")
		private Button positive;

		@BindView(id = "dialog_proto_negative")
		private TextView negative;

		public ProtoDialog(Context con) {
			super(con);
		}

		@Override
		public int getLayoutId() {
			return ResIdentify.getLayoutIdentify(getContext(), "dialog_proto");
		}

		@Override
		public void bindContent() {
			isRead.setChecked(true);
			protoHint.setClickable(true);
			// A transparent highlight hides the tap flash on the spans; LinkMovementMethod is what
			// makes the ClickSpan clicks fire.
			protoHint.setHighlightColor(Color.TRANSPARENT);
			protoHint.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableString span = SpanHelper
					.buildSpannable(
							"我已仔细阅读《用户协议》和《隐私政策》",
							new SpanHelper.ClickSpan("《用户协议》", "#02cbf7") {

								@Override
								public void onClick(View v) {
									sendAction(PROTO);
								}
							},
							new SpanHelper.ClickSpan("《隐私政策》", "#02cbf7") {

								@Override
								public void onClick(View v) {
									sendAction(PRIVACY);
								}
							});
			protoHint.setText(span);

		}

		@Override
		public void handleClick(View v) {
			// Declining shows a toast and reports onSuccess without dismissing, so the user stays
			// on the dialog.
			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_proto_negative")) {
				showToast("您需要阅读并同意才可以使用本应用");
				onNegativeClick();
			}
			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_proto_positive")) {
				// Accepting needs the checkbox checked; otherwise only a toast appears.
				if (isRead.isChecked()) {
					onPositiveClick();
				} else {
					showToast("请阅读和同意用户协议和隐私政策");
				}
			}

		}

	}

	/**
	 * Cancelable, unlike the other dialogs; its two buttons only send PROTO or PRIVACY and never
	 * dismiss it.
	 */
	public static final class AboutDialog extends BaseSnsDialog {

		@BindView(id = "dialog_about_content")
		private TextView title;
		@BindView(id = "dialog_btn_about_privacy")
		private Button privacy;
		@BindView(id = "dialog_btn_about_proto")
		private Button proto;

		public AboutDialog(Context con) {
			super(con);
			setCancelable(true);
		}

		@Override
		public int getLayoutId() {
			return ResIdentify.getLayoutIdentify(getContext(), "dialog_about");
		}

		@Override
		public void bindContent() {
			// Shows the builder's content, not its title, in the view bound to
			// dialog_about_content.
			title.setText(dialogData.getContent());

		}

		@Override
		public void handleClick(View v) {

			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_btn_about_proto")) {
				sendAction(PROTO);
			}
			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_btn_about_privacy")) {
				sendAction(PRIVACY);
			}

		}

	}

	/**
	 * Shows one proto's title and text; confirm reports onComplete and dismisses.
	 */
	public static final class ProtoDetailDialog extends BaseSnsDialog {

		@BindView(id = "dialog_detail_title")
		private TextView title;
		@BindView(id = "dialog_detail_content")
		private TextView content;
		@BindView(id = "dialog_btn_detail_confirm")
		private Button confirm;

		public ProtoDetailDialog(Context con) {
			super(con);
		}

		@Override
		public int getLayoutId() {
			return ResIdentify.getLayoutIdentify(getContext(), "dialog_proto_detail");
		}

		@Override
		public void bindContent() {

			title.setText(dialogData.getTitle());
			content.setText(dialogData.getContent());

		}

		@Override
		public void handleClick(View v) {

			if (v.getId() == ResIdentify.getIDIdentify(getContext(),
					"dialog_btn_detail_confirm")) {
				onPositiveClick();
			}

		}

	}

}
