/*
 * Declares the numbered session and file-transfer commands, each pairing an integer code with a
 * readable label, and converts received integer codes back into commands.
 */
package pl.velleto.voicerecorder.enums;

public enum ECmd {
    //Basic and session management commands
    CMD_NONE			(00, "NONE CMD"),
    /**
     * Literals 01 to 07 are octal in Java, but each equals its decimal value, so codes run 0 to
     * 10.
     */
    CMD_HELLO			(01, "HELLO"),
    CMD_STFT			(02, "START FILE TRANSFER"),
    CMD_TRANS			(03, "TRANSFER"),
    CMD_ENFT			(04, "END FILE TRANSFER"),
    CMD_ABORT			(05, "ABORT FILE TRANSFER"),

    //Confirmation commands
    CMD_PING			(06, "PING"),
    CMD_CONFIRM			(07, "CONFIRMATION CMD"),
    CMD_REJECT			(8, "REJECT FILE TRANSFER CMD"),
    CMD_ACCEPT			(9, "ACCEPT FILE TRANSFER CMD"),

    CMD_CLOSEC			(10, "CLOSE CONNECTION"),
    ;

    public final int code;
    public final String name;

    ECmd(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the descriptive label, such as "START FILE TRANSFER", not the constant's name().
     */
    public String getName() {
        return name;
    }

    public static boolean isThisCmdRecoginized (int _code)
    {
        // Works only because the codes are contiguous from 0 to 10; for example, 7 passes and 11
        // fails.
        return ((_code >= CMD_NONE.code && _code <= CMD_CLOSEC.code));
    }

    public static ECmd getEnumForNumber(int number) {
        if(number == CMD_NONE.code) return CMD_NONE;
        if(number == CMD_HELLO.code) return CMD_HELLO;
        if(number == CMD_STFT.code) return CMD_STFT;
        if(number == CMD_TRANS.code) return CMD_TRANS;
        if(number == CMD_ENFT.code) return CMD_ENFT;
        if(number == CMD_ABORT.code) return CMD_ABORT;
        if(number == CMD_PING.code) return CMD_PING;
        if(number == CMD_CONFIRM.code) return CMD_CONFIRM;
        if(number == CMD_REJECT.code) return CMD_REJECT;
        if(number == CMD_ACCEPT.code) return CMD_ACCEPT;
        if(number == CMD_CLOSEC.code) return CMD_CLOSEC;
        // Unmatched numbers, such as -1 or 11, yield null, so callers must check for null.
        return null;
    }
}
