/*
 * Plain pager page that inflates the static fragment_course2 layout; its only state is the index
 * passed to getInstance, which is read back from the arguments Bundle in onActivityCreated and
 * written to the "print" log.
 */
package com.valdebex.aidraw.activity.zilei.my.course;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valdebex.aidraw.R;

public class Course2Frangment extends Fragment {
    /**
     * Holds "0" until onActivityCreated replaces it with the argument value.
     */
    private String position = "0";

    public static Course2Frangment getInstance(String position) {
        Course2Frangment f = new Course2Frangment();
        Bundle args = new Bundle();
        args.putString("position", position);
        f.setArguments(args);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       return  inflater.inflate(R.layout.fragment_course2, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the Bundle set by getInstance; a fragment created any other way has no
        // arguments.
        position = getArguments().getString("position");
        Log.d("print",  this.getClass().getSimpleName()+">>>>--------xxxx----->"+position);
    }
}
