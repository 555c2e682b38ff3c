// Stand-in for the Wi-Fi transfer module (not part of this build): a plain screen saying that
// Wi-Fi transfer is not available.
package com.lis.pascal.wifitransfer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class WifiTransferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        TextView message = new TextView(this);
        message.setText("Wi-Fi transfer is not available in this build.");
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        message.setPadding(padding, padding, padding, padding);
        setContentView(message);
    }
}
