package vn.solvevia.linkhayapp.view.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.mpmetrics.entities.CustomMessage;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app's screens: while one is in front it hears the MDC SDK's updates; it knows the signed-in
 * user's Linkhay id ("uid" in the "linkhay" preferences, where the pages' cookie is kept as CUKEI).
 */
public abstract class BaseActivity extends AppCompatActivity implements MDCApi.UpdateMessageListener {
    public static final String CUKEI = "CUKEI";

    protected abstract void initBaseView();

    @Override
    protected void onResume() {
        super.onResume();
        MDCApi mdcApi = MDCApi.isFlying() ? MDCApi.shared() : null;
        if (mdcApi != null) mdcApi.setListener(this);
    }

    public String getUserLinkhayID() {
        return getSharedPreferences("linkhay", Context.MODE_PRIVATE).getString("uid", "");
    }

    @Override
    public void updateListMesg(HashMap<String, CustomMessage> message) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onCommentMesg(JSONObject mesg) {
    }
}
