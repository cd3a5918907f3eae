/*
 * Activity built on BaseActivity whose only added behaviour is a log line at creation stating
 * whether Tools reports a debug or a release build.
 */
package pl.velleto.voicerecorder;

import android.os.Bundle;
import android.util.Log;

import pl.velleto.voicerecorder.tools.Tools;

public class WorkingActivity extends BaseActivity
{
    public static final String LOG = "[WorkingActivity]";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(Tools.isDebugBuild())
            Log.i("[abg]", "*** VOICE RECORDER COMPANION: DEBUG BUILD");
        else
            Log.i("[abg]", "*** VOICE RECORDER COMPANION: RELEASE BUILD");
    }

}
