/*
 * Carries text read by a ProtoFileLoader and, when run, shows it in an agreement dialog for that
 * loader's activity and proto.
 */
package com.android.sns.sdk;

public class ProtoContentRunnable implements Runnable {
	public final ProtoFileLoader loader;
	public final String content;

	public ProtoContentRunnable(ProtoFileLoader loader, String content) {
		this.loader = loader;
		this.content = content;
	}

	@Override
	public void run() {
		// With a null listener, confirm on the detail dialog only dismisses it.
		BaseSnsDialog.showAgreementDialog(loader.activity, loader.protoName,
				content, null);
	}
}
