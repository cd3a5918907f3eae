/*
 * Menu actions, each tagged with a fixed negative integer, -1 to -4, returned by getValue.
 */
package pl.velleto.voicerecorder.enums;

public enum EMenuAction {
    E_ACTION_INFO(-1),
    E_ACTION_SHARE(-2),
    E_ACTION_DELETE(-3),
    E_ACTION_EXIT(-4);
    private final int value;
    private EMenuAction(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
