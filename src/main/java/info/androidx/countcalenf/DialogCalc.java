/*
 * A digit pad dialog that reports its text back to the Context that opened it, and that Context
 * must implement DialogCalcImple. The constructor shows the starting value. Digit buttons append
 * their labels, Clear empties the display, and OK dismisses the pad and passes the text with
 * mIntRet to execCalc. A cancel, such as the back key, passes mIntRet to backCalc. mIntRet is
 * handed back unchanged, so one caller can tell its requests apart.
 */
package info.androidx.countcalenf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A number pad. OK hands the display's text to the context's execCalc; back or cancel calls its
 * backCalc. intRet tells the caller which request it answers.
 */
public class DialogCalc extends Dialog {

    private static final int[] NUMBER_IDS = {
            R.id.BtnNum0, R.id.BtnNum1, R.id.BtnNum2, R.id.BtnNum3, R.id.BtnNum4,
            R.id.BtnNum5, R.id.BtnNum6, R.id.BtnNum7, R.id.BtnNum8, R.id.BtnNum9};

    private DialogCalcImple mCaller;
    private int mIntRet;
    private TextView mTextviewCalc;

    public DialogCalc(Context context, String value, int intRet) {
        super(context);
        // Throws ClassCastException unless the context implements DialogCalcImple.
        mCaller = (DialogCalcImple) context;
        mIntRet = intRet;
        setContentView(R.layout.dialogcalc);
        mTextviewCalc = (TextView) findViewById(R.id.TextviewCalc);
        mTextviewCalc.setText(value);
        for (int id : NUMBER_IDS) {
            findViewById(id).setOnClickListener(numberClickListener);
        }
        findViewById(R.id.BtnClear).setOnClickListener(clearClickListener);
        findViewById(R.id.BtnOk).setOnClickListener(okClickListener);
        // Only cancelling reaches this listener. The dismiss() that OK calls does not fire the
        // cancel listener, so OK never also calls backCalc.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mCaller.backCalc(mIntRet);
            }
        });
    }

    /** Starts the display empty. */
    public void setEmpty(boolean empty) {
        // With false, the starting value stays.
        if (empty) {
            mTextviewCalc.setText("");
        }
    }

    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mTextviewCalc.append(((Button) v).getText());
        }
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mTextviewCalc.setText("");
        }
    };

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
            mCaller.execCalc(mTextviewCalc.getText().toString(), mIntRet);
        }
    };
}
