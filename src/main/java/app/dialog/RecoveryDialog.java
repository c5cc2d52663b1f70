package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import exception.ValidationException;
import promo.Action;
import strings.StringDecoder;
import theme.LockType;

import org.renvotra.antinuisance.activity.LockActivity;

/**
 * Asks for the recovery code that was sent to the recovery address. The right code opens the lock
 * setup for the same lock type, whose result returns to the activity under request code 12121000;
 * a wrong one shows an error and keeps the dialog open.
 */
public class RecoveryDialog extends SimpleDialog {
    String recoveryCode;
    LockType lockType;
    Activity activity;

    public RecoveryDialog(String recoveryCode, LockType lockType, Activity activity) {
        super(activity);
        this.recoveryCode = recoveryCode;
        this.lockType = lockType;
        this.activity = activity;
        layoutId = ResourceIdsType8.dialog_recovery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Action() {
                    @Override
                    public void run() {
                        if (recoveryCode == null || !recoveryCode.equals(inputField.getText().toString().trim())) {
                            throw new ValidationException(StringRes.wrong_recovery_code);
                        }
                        dismiss();
                        Intent intent = new Intent(activity, LockActivity.class);
                        // The key LockActivity reads the lock type under.
                        intent.putExtra(StringDecoder.decode(-415985027704825L), lockType.value());
                        activity.startActivityForResult(intent, 12121000);
                    }
                });
            }
        });
    }
}
