package signal.wifi.widget.core;

import android.os.CountDownTimer;

import dev.egl.com.intensidadwifi.WidgetWifi;

/**
 * The widget's reading loop: updates the widget on every tick and, like MainActivity's timer,
 * starts again when it ends, until it is cancelled.
 */
public class SignalScanTimer extends CountDownTimer {

    private final WidgetWifi widgetWifi;

    public SignalScanTimer(WidgetWifi widgetWifi, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.widgetWifi = widgetWifi;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        widgetWifi.updateSignal();
    }

    @Override
    public void onFinish() {
        widgetWifi.updateSignal();
        start();
    }
}
