/*
 * Shows a full-screen dialog that asks for a name and cannot be cancelled. The name is trimmed and
 * must be 3 to 24 characters of letters, digits and underscores before it goes to a CLickDialog
 * callback. newInstance keeps one shared static instance, which is cleared when that instance is
 * destroyed. Accepting a name does not dismiss the dialog; the close button asks the callback to
 * unRegister, or dismisses the dialog when there is no callback.
 */
package vn.solvevia.linkhayapp.view.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.databinding.DialogRegisterNameBinding;
import vn.solvevia.linkhayapp.ultility.AlertUtil;

public class DialogRegisterName extends DialogFragment {
    private CLickDialog cLickDialog;
    public static DialogRegisterName dialog;
    private DialogRegisterNameBinding binding;

    /**
     * Returns one shared instance until it is destroyed. The callback passed in is used only when
     * that instance is first built; later calls get the earlier instance with its first callback.
     */
    public static DialogRegisterName newInstance(CLickDialog dialog) {
        if (DialogRegisterName.dialog == null)
            DialogRegisterName.dialog = new DialogRegisterName(dialog);
        return DialogRegisterName.dialog;
    }

    public DialogRegisterName(CLickDialog cLickDialog) {
        this.cLickDialog = cLickDialog;
    }

    /** For the fragment manager's restore; such a dialog has no callback and only closes. */
    public DialogRegisterName() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the shared instance clears the static field, so destroying a restored copy leaves
        // the current shared instance in place.
        if (dialog == this) dialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Set again each time the dialog starts, so its window fills the screen with the grey
            // background.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawableResource(R.color.app_grey);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog v = new Dialog(getActivity());
        v.requestWindowFeature(Window.FEATURE_NO_TITLE);
        v.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        return v;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding's root becomes the dialog's content, which is why no container is passed.
        binding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.dialog_register_name, null, false);
        binding.clearText.setOnClickListener(v -> binding.editText.setText(""));
        binding.btnOk.setOnClickListener(v -> {
            String string = binding.editText.getText().toString().trim();
            // Example: "  ab  " trims to "ab", which has length 2 and shows
            // check_number_character, while "ab c" has length 4 but fails validateChar because of
            // the space.
            if (string.length() >= 3 && string.length() <= 24){
                if (!validateChar(string)){
                    AlertUtil.show(getActivity(), getActivity().getString(R.string.no_input_special_character));
                    return;
                }
                // A dialog rebuilt with the no-argument constructor has no callback, so a valid
                // name is accepted with no effect.
                if (cLickDialog != null)
                    cLickDialog.onChooseItem(string);
            } else AlertUtil.show(getActivity(), getActivity().getString(R.string.check_number_character));
        });
        binding.btnClose.setOnClickListener(v -> {
            if (cLickDialog != null)
                cLickDialog.unRegister();
            else dismiss();
        });
        // Back presses and outside touches do not close it; the close button is the only way out.
        setCancelable(false);
        return binding.getRoot();
    }

    public boolean validateChar(String str){
        // matches() tests the whole string, so "user_01" passes and "user-01" fails; the plus sign
        // needs at least one character, which the length check already ensures.
        String regex = "^[A-Za-z0-9_]+";
        // Compile regular expression to get the pattern
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return (matcher.matches());
    }

    public interface CLickDialog {
        void onChooseItem(String string);

        void unRegister();
    }
}
