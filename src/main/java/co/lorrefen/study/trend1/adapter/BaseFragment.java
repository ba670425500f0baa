/*
 * Common fragment base that adds a short toast helper built on the fragment's current context; the
 * PDF tab fragment uses it for permission results.
 */
package co.lorrefen.study.trend1.adapter;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
