/*
 * Handles the warning screen's click. If the activity already holds a bound service, it is told to
 * accept. Otherwise, if a car device was found, the service is started with that device's address
 * and "noaccept". In every case the activity finishes.
 */
package com.example.testspp;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class  StartServiceClickListener implements  View.OnClickListener
{
    final WarningActivity activity;

    StartServiceClickListener(WarningActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view)
    {
        try {
            // The bound service takes priority. A new service is started only when none is bound
            // and a car device exists; with neither, the click just closes the activity.
            if (this.activity.service != null)
            {
                this.activity.service.accept();
            }
            else if (this.activity.carDevice != null)
            {
                Log.d(activity.tag, "start service");
                Intent srvIntent = new Intent();
                srvIntent.setClass(activity, MyService.class);
                srvIntent.putExtra("mac", this.activity.carDevice.getAddress());
                srvIntent.putExtra("para", "noaccept");
                this.activity.startService(srvIntent);
            }

            this.activity.finish();
        }
        catch (Throwable ex)
        {
            // Failures are only printed, so the finish below still runs.
            ex.printStackTrace();
        }

        this.activity.finish();
    }
}
