/*
 * Builds a list dialog from the names of the categories set on it. On a tap, it posts the Cat at
 * the same position on the default EventBus inside a MessageEvent, so whatever listens there
 * learns the choice without holding a reference to the dialog.
 */
package vn.solvevia.linkhayapp.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.model.dto.linkinfo.Cat;

/**
 * The channel picker of the post-link form: a tap posts the chosen channel as CHOOSEN_IMAGE.
 */
public class CategoryFragment extends DialogFragment {
    private ArrayList<Cat> categories = new ArrayList<>();

    public void setCategories(ArrayList<Cat> categories) {
        // Null becomes an empty list so onCreateDialog can always read a size. A list that is
        // passed in is kept as the same object, so changes made to it later show in the next
        // dialog built.
        this.categories = categories == null ? new ArrayList<>() : categories;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // names[i] pairs with categories.get(i), so the index `which` of a tap picks the matching
        // Cat. An empty list gives a dialog with a title and no rows.
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) names[i] = categories.get(i).getName();
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.choose_channel)
                .setItems(names, (dialog, which) -> EventBus.getDefault()
                        .post(new MessageEvent("vn.solvevia.linkhayapp.action.CHOOSEN_IMAGE", categories.get(which))))
                .create();
    }
}
