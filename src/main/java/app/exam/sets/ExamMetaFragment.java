/*
 * Shows one page of exam information as HTML in a WebView. newInstance keeps only the string at
 * the given index of the list, and onCreate reads it back from the arguments.
 */
package app.exam.sets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import in.garnezo.rrb.R;

import java.util.ArrayList;

public class ExamMetaFragment extends Fragment {

    private int page;
    private String info;

    public static Fragment newInstance(int page, ArrayList<String> examInfo) {
        Fragment fragment = new ExamMetaFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        // page must be a valid index into examInfo, or get throws IndexOutOfBoundsException. The
        // rest of the list is not stored.
        args.putSerializable("exam_info", examInfo.get(page));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to page 0 when the argument is absent.
        page = getArguments().getInt("page", 0);
        info = (String) getArguments().getSerializable("exam_info");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_meta, container, false);
        WebView infoView = (WebView) view.findViewById(R.id.tv_info);
        WebSettings settings = infoView.getSettings();
        settings.setUseWideViewPort(true);
        // The stored string is rendered directly as UTF-8 HTML with empty base and history URLs.
        infoView.loadDataWithBaseURL("", info, "text/html", "UTF-8", "");
        infoView.setWebViewClient(new ExamMetaWebViewClient(this));
        return view;
    }
}
