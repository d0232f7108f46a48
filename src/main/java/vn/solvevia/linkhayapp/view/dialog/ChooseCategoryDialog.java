/*
 * Shows an alert dialog with a vertical list of category entries and a close control that
 * dismisses it. Callers must call setListdatas and setListener before the dialog is created,
 * because onCreateDialog passes the stored list and listener straight to the adapter. This class
 * never calls the listener itself.
 */
package vn.solvevia.linkhayapp.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.ultility.DTO.CategoryShareDTO;
import vn.solvevia.linkhayapp.view.adapter.CategoryImageAdapter;

public class ChooseCategoryDialog extends DialogFragment implements View.OnClickListener {
    private IChooseCategoryDialog listener;
    private LayoutInflater inflater;
    private ArrayList<CategoryShareDTO> datas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_choose_category, null);

        v.findViewById(R.id.choose_category_close).setOnClickListener(this);

        RecyclerView rcResult = v.findViewById(R.id.choose_category_list);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        rcResult.setLayoutManager(layout);

        // The list and listener are read only here, so calling the setters after the dialog is
        // built does not change what the adapter holds.
        rcResult.setAdapter(new CategoryImageAdapter(datas, listener));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {

        try {
            // Only the close view is registered with this click listener, so the default branch is
            // not reached through the shown wiring.
            switch (v.getId()) {

                case R.id.choose_category_close:
                    dismiss();
                    break;
                default:
                    // do nothing
                    break;
            }


        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    public void setListener(IChooseCategoryDialog listener) {
        this.listener = listener;
    }

    public void setListdatas(ArrayList<CategoryShareDTO> datas) {
        this.datas = datas;
    }

    /**
     * Implemented by the caller and handed through setListener to the adapter; the meaning of the
     * two indices is set by whoever invokes it.
     */
    public interface IChooseCategoryDialog {

        void onChooseItem(int adapterIndex, int adapterIndexChildren, String title);
    }
}
