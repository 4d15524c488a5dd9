package in.raltevik.payment.sdk.aeps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store of the terminal's AEPS key material, kept apart from the terminal parameters so a
 * logout (TerminalParameters.clearAll) leaves it.
 */
public class TerminalKeyParameters {

    private static TerminalKeyParameters instance;

    SharedPreferences mPrefs;

    private TerminalKeyParameters() {
    }

    /**
     * One instance for the process, so mPrefs stays set once init has run.
     */
    public static TerminalKeyParameters getInstance() {
        if (instance == null) {
            instance = new TerminalKeyParameters();
        }
        return instance;
    }

    /**
     * Must run before the key material is read or written; until then mPrefs is null.
     */
    public void init(Context context) {
        mPrefs = context.getSharedPreferences("terminal_key_parameters", Context.MODE_PRIVATE);
    }
}
