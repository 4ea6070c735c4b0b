/*
 * Shows a dialog with no title that lists the strings passed in its arguments and reports the
 * tapped position to the hosting activity. showPhoneList builds it through newInstance, which
 * stores the list in the argument bundle under "names" so it survives fragment recreation.
 * onAttach requires the host to implement PhoneSelectListener. A tap sends the position in
 * Message.what and then dismisses the dialog, and the listener is cleared on detach.
 */
package com.valrolio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valrolio.R;

import java.util.ArrayList;

public class PhoneListFragment extends DialogFragment{
    ListView listView;
    private int selectedPosition=-1;



    public static PhoneListFragment newInstance(ArrayList<String> names){
        PhoneListFragment fragment=new PhoneListFragment();
        Bundle bundle=new Bundle();
        bundle.putStringArrayList("names",names);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void showPhoneList(FragmentActivity activity, ArrayList<String> names){
        PhoneListFragment fragment=newInstance(names);
        fragment.show(activity.getSupportFragmentManager(),"phontList");
    }

    private PhoneSelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // A window feature must be requested before the window content is set, and DialogFragment
        // sets that content only after onCreateView returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
        View view=inflater.inflate(R.layout.fragment_phontlist, container,false);

        listView=(ListView) view.findViewById(R.id.listview);
        // Without arguments the list stays empty and no click listener is attached.
        if(getArguments()!=null){
            ArrayList<String> phoneNames=getArguments().getStringArrayList("names");
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, phoneNames));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position is the index in the original list, so the host can use it
                    // directly on its own array in the same order.
                    Message msg=new Message();
                    msg.what=position;
                    listener.onPhoneItemSelected(msg);
                    dismiss();
                }
            });
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PhoneSelectListener) {
            listener = (PhoneSelectListener) context;
        } else {
            // A host that does not implement PhoneSelectListener fails at attach time instead of
            // on the first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
