/*
 * A search dialog placed over the host's toolbar: show() passes the toolbar position and current
 * word as arguments, and onCreateView positions the window, pre-fills the field and lists the
 * stored history. A search can start from the keyboard's send or enter key, a tap on a history
 * row, or the last speech-recognition result, and each goes through search(). search() checks the
 * text, calls the host's onSearch, moves the word to the front of the history, saves at most five
 * entries and dismisses. onDismiss then reports a word back through the host's onDismiss, so the
 * host activity must implement SearchListener.
 */
package fm.tingyou.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTouch;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.orhanobut.logger.Logger;

import fm.tingyou.R;
import fm.tingyou.adapter.SearchHistoryAdapter;
import fm.tingyou.ui.MainActivity;
import fm.tingyou.utils.DensityUtil;
import fm.tingyou.utils.PreferencesUtil;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.adapters.RecyclerMultiAdapter;
import io.nlopez.smartadapters.utils.ViewEventListener;

import java.util.List;

public class SearchDialogFragment extends DialogFragment {

    /**
     * The three view fields are bound by ButterKnife in onCreateView and released by unbind in
     * onDestroyView.
     */
    @Bind(R.id.et_main_search)
    EditText etMainSearch;
    @Bind(R.id.icon_up)
    ImageView iconUp;
    @Bind(R.id.rv_detail_history)
    RecyclerView rvDialogHistory;
    private RecyclerMultiAdapter adapter;
    /**
     * Fetched in onCreate and used both by the focus listener and by hideInput.
     */
    private InputMethodManager imm;
    /**
     * Set only after a search passes the checks; onDismiss uses it to tell whether a search ran.
     */
    private String searchWord;
    /**
     * Mutable list loaded from PreferencesUtil in onCreateView; search() reorders it and saves a
     * prefix of it.
     */
    private List<String> history;

    /**
     * Shows the dialog over the host's toolbar with the host's current word. The toolbar position
     * and the word are passed as fragment arguments, which the framework keeps when the fragment
     * is recreated.
     */
    public static void show(Activity host, View toolbar, String word) {
        SearchDialogFragment sdf = new SearchDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("x", toolbar.getX());
        bundle.putFloat("y", toolbar.getY());
        bundle.putString("word", word);
        sdf.setArguments(bundle);
        sdf.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogTheme);
        sdf.show(host.getFragmentManager(), "search dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        String word = "";
        // If the arguments or dialog are missing, this block throws, the exception is only
        // printed, the window keeps its default placement and word stays empty.
        try {
            float y = getArguments().getFloat("y");
            word = getArguments().getString("word");

            Window window = getDialog().getWindow();
            // With START|TOP gravity, p.y is an offset from the top of the screen rather than from
            // the centre.
            window.setGravity(Gravity.START | Gravity.TOP);
            WindowManager.LayoutParams p = window.getAttributes();
            // Lifts the dialog 25 dp above the toolbar; if dip2px returns 50, a toolbar at y 200
            // gives p.y 150.
            p.y = (int) (y - DensityUtil.dip2px(getActivity(), 25));
            window.setAttributes(p);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = inflater.inflate(R.layout.fragment_dialog_search, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside also dismisses, which reaches onDismiss with searchWord still unset.
        getDialog().setCanceledOnTouchOutside(true);
        ButterKnife.bind(this, view);

        // isEmpty also covers a null word from a missing argument.
        if (!TextUtils.isEmpty(word)) {
            etMainSearch.getEditableText().append(word);
        }

        rvDialogHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every String item is drawn by SearchHistoryAdapter, and a tap on its tv_search_history
        // view runs search() with that entry.
        adapter = SmartAdapter.empty()
                .map(String.class, SearchHistoryAdapter.class)
                .listener(new ViewEventListener() {
                    @Override
                    public void onViewEvent(int viewId, Object item, int position, View view) {
                        switch (viewId) {
                            case R.id.tv_search_history:
                                search(item.toString());
                                break;
                        }
                    }
                })
                .into(rvDialogHistory);
        history = PreferencesUtil.getSearchHistory(getActivity());
        adapter.addItems(history);

        ViewGroup.LayoutParams lp = rvDialogHistory.getLayoutParams();
        // Sizes the list to 48 dp per entry, for example 3 entries give dip2px(144); an empty
        // history gives height 0.
        lp.height = DensityUtil.dip2px(getActivity(), history.size() * 48);
        rvDialogHistory.setLayoutParams(lp);

        etMainSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imm.showSoftInput(v, 0);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        return view;
    }

    private void search(String text) {
        //edittext输入为空
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), "不能为空", Toast.LENGTH_SHORT).show();
        }
        //非法字符
        else if (text.contains("%")) {
            Toast.makeText(getActivity(), "非法字符", Toast.LENGTH_SHORT).show();
        } else {
            searchWord = text;
            ((SearchListener) getActivity()).onSearch(text);

            // Removing before inserting keeps one copy of each word: [a, b, c] searched with b
            // becomes [b, a, c].
            history.remove(text);
            history.add(0, text);
            // Only the first five entries are saved; with six in memory, subList(0, 5) drops the
            // oldest.
            PreferencesUtil.setSearchHistory(getActivity(), history.subList(0, history.size() > 5
                    ? 5 : history.size()));
            // searchWord is already set here, so the following onDismiss reports the searched
            // word.
            dismiss();
        }
    }

    /**
     * 取消绑定
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * ButterKnife binds a click on the up icon to dismiss().
     */
    @OnClick(R.id.icon_up)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A rotation dismisses the dialog from onDestroyView; this then runs once the fragment is
        // detached, and the recreated fragment shows the dialog on the new screen.
        if (getActivity() == null) {
            return;
        }
        // Hides the keyboard before the host is told, whichever way the dialog closed.
        hideInput();

        // Without a search, MainActivity receives "" while other hosts receive the text still
        // typed; after a search every host receives the searched word.
        if (TextUtils.isEmpty(searchWord)) {
            if (getActivity() instanceof MainActivity) {
                ((SearchListener) getActivity()).onDismiss("");
            } else {
                ((SearchListener) getActivity()).onDismiss(etMainSearch.getText().toString());
            }
        } else {
            ((SearchListener) getActivity()).onDismiss(searchWord);
        }
    }

    @OnEditorAction(R.id.et_main_search)
    boolean etSearch(TextView v, int actionId, KeyEvent event) {
        Logger.d("etSearch() called with: " + "v = [" + v + "], actionId = [" + actionId + "], " +
                "event = [" + event + "]");
        // A soft-keyboard action usually comes with a null event, so the null check keeps the
        // enter-key test from failing; returning true consumes the action, false leaves default
        // handling.
        if ((actionId == EditorInfo.IME_ACTION_SEND)
                || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            search(v.getText().toString());
            return true;
        }
        return false;
    }

    @OnTouch(R.id.et_main_search)
    public boolean onEtMainTouch(View view, MotionEvent event) {
        // Index 2 is the end (right) drawable; a press whose raw x lies within that drawable's
        // width of the field's right edge opens the speech dialog and consumes the touch.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getRawX()
                >= (etMainSearch.getRight() - etMainSearch
                .getCompoundDrawables()[2].getBounds().width()))) {
            showSpeechDialog();
            return true;
        }
        return false;
    }

    /**
     * Hides the keyboard for whichever view has focus in the activity, and does nothing when none
     * has.
     */
    void hideInput() {
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showSpeechDialog() {
        // The recognizer dialog is configured with string parameters before show(), and its
        // results arrive in the listener below.
        RecognizerDialog iat = new RecognizerDialog(getActivity(), new MainActivity.MyInitListener());
        iat.setParameter("asr_ptt", "0");
        iat.setParameter("result_type", "plain");
        iat.setParameter("domain", "poi");
        iat.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Results are appended as they arrive; the search runs only once the last one is
                // in, on the accumulated text.
                etMainSearch.getText().append(recognizerResult.getResultString());
                if (isLast) {
                    search(etMainSearch.getText().toString());
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // Errors are only logged; the field keeps whatever text was appended before.
                Logger.e(speechError, "speech recognizer error:" + speechError
                        .getPlainDescription(true));
            }
        });
        iat.show();
    }

    /**
     * Must be implemented by the host activity: onSearch runs for each accepted search and
     * onDismiss each time the dialog closes while still attached.
     */
    public interface SearchListener {
        void onSearch(String word);

        void onDismiss(String word);
    }
}
