/*
 * Routes taps from an AgreementView. A tap on its check row flips the checked state, and a tap on
 * its link opens agreementUrl with an ACTION_VIEW intent.
 */
package com.rennonix.sdk.login.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AgreementClickListener implements View.OnClickListener {

    final AgreementView owner;

    AgreementClickListener(final AgreementView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (view == owner.checkRow) {
            owner.toggleChecked();
        }
        if (view == owner.agreementLink && owner.agreementUrl != null && owner.agreementUrl.length() > 0) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(owner.agreementUrl));
                // Any failure to start a viewer, such as no app handling the URI, is caught and
                // printed, so the tap does nothing instead of crashing.
                owner.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
