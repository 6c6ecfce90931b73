package info.androidx.countcalenf;

/**
 * What DialogCalc hands its result to: its context.
 */
public interface DialogCalcImple {

    /** OK was pressed with the display's text. */
    void execCalc(String result, int intRet);

    /** The pad was closed with back or cancel. */
    void backCalc(int intRet);
}
