/*
 * Shows a paged list of blog entries for the vid read from the hosting activity's intent, and lets
 * the user post a new entry from a bottom bar or add a comment to a listed entry. onCreateView
 * reads the intent extras, builds the views through initAndRegListener, then loads page 1 through
 * reqList. Pull-to-refresh calls reqList again, and mClear and currentPageNum decide whether the
 * result replaces the rows or is added after them. A handler given to BlogAdapter opens the
 * comment bar and stores the entry's position, which commentButton then uses in replyComment. A
 * successful new post resets paging and reloads page 1.
 */
package com.zalrato.village.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.android.adapter.BlogAdapter;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.Blog;
import com.zalrato.village.model.BlogComment;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.Strings;

public class FragmentMyBlog extends BaseFragment implements View.OnClickListener {

    private EditText et_sendmessage;
    private Button btn_send;
    private BlogAdapter adp;
    private PullToRefreshListView lv;
    private LinearLayout rl_bottom;
    private String vid;
    private String name;
    // 添加评论
    private Button commentButton;
    private EditText commentEdit;
    private LinearLayout commentLinear;
    /**
     * Set to true only by the handler and never reset here, so once any comment bar has been
     * opened, every later non-empty comment is sent.
     */
    private boolean isReply;
    // 当前评论的位置
    private int position;
    /**
     * Messages with what 10 must carry an Integer list position in obj, or the cast throws. The
     * handler stores that position, shows the comment bar and raises the keyboard; other message
     * codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 点击评论
            if (msg.what == 10) {
                isReply = true;
                position = (Integer) msg.obj;
                commentLinear.setVisibility(View.VISIBLE);
                onFocusChange(true);
            }
        }
    };
    TextView t_right;

    /**
     * Holds the trimmed text captured by isEditEmply; replyComment reads it here because the edit
     * box has already been cleared by then.
     */
    private String comment = "";
    private String detail;
    private String detail_next;

    /**
     * When true, the next successful load replaces the adapter rows; when false, it adds to them.
     * currentPageNum starts at 1 and grows by one on each pull from the bottom.
     */
    private boolean mClear = true;
    private int currentPageNum = 1;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_blog, container, false);
        // Any of these extras is null when the intent lacks it; vid and name go to the adapter,
        // and vid also goes to bloglist.
        vid = getActivity().getIntent().getStringExtra("vid");
        name = getActivity().getIntent().getStringExtra("name");
        detail = getActivity().getIntent().getStringExtra("detail_rizhi");
        detail_next = getActivity().getIntent().getStringExtra("zengjiarizhi_nextvillagers");
        initAndRegListener();
        Log.i("abdefg", "---------------村长id和name:"+vid+":"+name);
        // The right-hand title button is wired to open the posting bar only when a vid was passed
        // in, and shown only when neither detail extra was.
        if (!StringUtil.isEmpty(vid)) {
            if ((detail != null && detail.length() > 0) || (detail_next != null && detail_next.length() > 0)) {
                t_right.setVisibility(View.GONE);
            } else {
                t_right.setBackgroundResource(R.drawable.add_pressed);
                t_right.setVisibility(View.VISIBLE);
            }
            t_right.setOnClickListener(this);
        }
        // The first load runs with the defaults mClear true and page 1, so the results fill the
        // empty list.
        reqList(1);
        return rootView;
    }

    /**
     * The work is posted with a 100 ms delay on a new Handler for the calling thread, so it runs
     * after the current message, including the visibility change, has finished.
     */
    private void onFocusChange(final boolean isFocus) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) commentEdit
                        .getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (isFocus) {
                    // toggleSoftInput switches the keyboard's state rather than forcing it open,
                    // so the result depends on whether the keyboard is already showing.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
                            0);
                }
            }
        }, 100);
    }

    /**
     * Builds the comment from the logged-in user, the blog id at the stored position and the
     * captured text, and adds it to the adapter before the save request is sent. The list
     * therefore shows the new comment at once, and the failure callbacks only toast and close the
     * dialog.
     */
    private void replyComment() {
        BlogComment bean = new BlogComment();
        bean.villager = App.getInstance().getUser_2();
        bean.blogId = adp.list.get(position).id;
        bean.content = comment;
        // 加入评论后，进行评论数列表数据更新
        adp.getReplyComment(bean, position);
        adp.notifyDataSetChanged();
        // 进行服务器评论数更新
        PostManager.blog_comment_save(bean.blogId,
                comment,
                new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
                    @Override
                    public void onResponseSuccess(
                            ResponseEntity<NullResult> response) {
                        dismissWaitingDlg();
                    }

                    @Override
                    public void onResponseFailed(
                            ResponseEntity<NullResult> response) {
                        UIUtil.toast(response.Returndesc);
                        dismissWaitingDlg();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UIUtil.toast("网络忙，请稍后重试");
                        dismissWaitingDlg();
                    }
                });
    }

    /**
     * Returns true only for non-empty trimmed text, which it stores in comment before clearing the
     * box. Input of only spaces, such as "   ", trims to "" and is rejected with a toast.
     */
    private boolean isEditEmply() {
        comment = commentEdit.getText().toString().trim();
        if (comment.equals("")) {
            UIUtil.toast("评论不能为空");
            return false;
        } else {
            commentEdit.setText("");
            return true;
        }
    }

    private void initAndRegListener() {
        commentButton = (Button) rootView.findViewById(R.id.commentButton);
        commentEdit = (EditText) rootView.findViewById(R.id.commentEdit);
        commentLinear = (LinearLayout) rootView
                .findViewById(R.id.commentLinear);
        commentButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar and keyboard are hidden only after valid text; when isReply is false the
                // text is still taken and cleared, but nothing is sent.
                if (isEditEmply()) {
                    if (isReply) {
                        replyComment();
                    }
                    commentLinear.setVisibility(View.GONE);
                    onFocusChange(false);
                }
            }
        });
        t_right = (TextView) rootView.findViewById(R.id.t_right);
        TextView titleTv = (TextView) rootView.findViewById(R.id.t_name);
        titleTv.setText("村长日志");

        lv = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list);
        et_sendmessage = (EditText) rootView.findViewById(R.id.et_sendmessage);
        rl_bottom = (LinearLayout) rootView.findViewById(R.id.rl_bottom);
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.t_back).setOnClickListener(this);

        List<Blog> list = new ArrayList<Blog>();
        // The adapter gets the message handler used for comment taps, plus name and vid from the
        // intent.
        adp = new BlogAdapter(getActivity(), list, handler, name, vid);
        lv.setAdapter(adp);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top goes back to page 1 and replaces the rows; a pull from the
                // bottom asks for the next page and adds its rows. For example, after pages 1 and
                // 2, a bottom pull asks for page 3 and a top pull asks for page 1 again. Any other
                // mode reloads the current page with the flags unchanged.
                if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mClear = true;
                    currentPageNum = 1;
                } else if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    mClear = false;
                    currentPageNum++;
                }
                reqList(currentPageNum);
            }
        });
    }

    /**
     * Both branches request pages of 10 with the same callbacks. With detail_next set, vid is read
     * from the intent again; otherwise the field stored in onCreateView is used.
     */
    public void reqList(int pageNumber) {
        showWaitingDlg(1);
        // 有 detail_next 时直接从 Intent 读取 vid
        if (detail_next != null && detail_next.length() > 0) {
            PostManager.bloglist(getActivity().getIntent().getStringExtra("vid"), 10, pageNumber,
                    new RequestUtil.RequstReturnListener<ResponseEntity<List<Blog>>>() {
                        @Override
                        public void onResponseSuccess(
                                ResponseEntity<List<Blog>> response) {
                            // A later page (mClear false) goes after the rows already shown.
                            if (mClear) adp.list.clear();
                            List<Blog> list_data = response.Result;
                            adp.list.addAll(list_data);
                            adp.notifyDataSetChanged();
                            // An empty page still clears the rows when mClear is true, so a top
                            // pull that returns nothing leaves the list empty.
                            if (list_data.size() == 0) {
                                UIUtil.toast("没有更多记录");
                            }
                            lv.onRefreshComplete();
                            // Pulling from the bottom is enabled only while more pages remain. For
                            // example, page 2 of 3 allows BOTH, while page 3 of 3 allows only
                            // pulls from the top.
                            if (response.pageNumber < response.totalPages) {
                                lv.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            dismissWaitingDlg();
                        }

                        @Override
                        public void onResponseFailed(
                                ResponseEntity<List<Blog>> response) {
                            // After a failure only pulls from the top remain enabled, and
                            // currentPageNum keeps whatever value the refresh gave it.
                            lv.onRefreshComplete();
                            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            UIUtil.toast(response.Returndesc);
                            dismissWaitingDlg();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            lv.onRefreshComplete();
                            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            UIUtil.toast("网络忙，请稍后重试");
                            dismissWaitingDlg();
                        }
                    });
        } else {
            Log.i("abdefg", "---------------------:" + vid);
            PostManager.bloglist(vid, 10, pageNumber,
                    new RequestUtil.RequstReturnListener<ResponseEntity<List<Blog>>>() {
                        @Override
                        public void onResponseSuccess(
                                ResponseEntity<List<Blog>> response) {
                            // Same handling as the branch above: with mClear false, the new page
                            // goes after the rows already shown.
                            if (mClear) adp.list.clear();
                            List<Blog> list_data = response.Result;
                            adp.list.addAll(list_data);
                            adp.notifyDataSetChanged();
                            if (list_data.size() == 0) {
                                UIUtil.toast("没有更多记录");
                            }
                            lv.onRefreshComplete();
                            if (response.pageNumber < response.totalPages) {
                                lv.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            dismissWaitingDlg();
                        }

                        @Override
                        public void onResponseFailed(
                                ResponseEntity<List<Blog>> response) {
                            lv.onRefreshComplete();
                            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            UIUtil.toast(response.Returndesc);
                            dismissWaitingDlg();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            lv.onRefreshComplete();
                            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            UIUtil.toast("网络忙，请稍后重试");
                            dismissWaitingDlg();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The check uses the untrimmed text, so input made only of spaces passes and is
                // saved.
                if (Strings.isNotEmpty(et_sendmessage.getText().toString())) {
                    save(et_sendmessage.getText().toString());
                } else {
                    UIUtil.toast("内容不能为空");
                }
                break;
            case R.id.t_back:
                getActivity().finish();
                break;
            case R.id.t_right:
                // The post bar opens from t_right, which onCreateView wires only when a vid was
                // passed; cancel hides the bar but keeps its text.
                rl_bottom.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel:
                rl_bottom.setVisibility(View.GONE);
                break;
        }
    }

    private void save(String _content) {
        showWaitingDlg(1);
        // The first argument is passed to blog_save as the fixed value 0, and listener_nullresult
        // handles the result.
        PostManager.blog_save(0, _content, listener_nullresult);
    }

    /**
     * On success the bar is hidden, the input is cleared and paging is reset before reloading page
     * 1, so the new post appears. On failure the bar and its text stay in place for another try.
     */
    private RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener_nullresult = new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
        @Override
        public void onResponseSuccess(ResponseEntity<NullResult> response) {
            dismissWaitingDlg();
            rl_bottom.setVisibility(View.GONE);
            et_sendmessage.setText("");
            mClear = true;
            currentPageNum = 1;
            reqList(1);
        }

        @Override
        public void onResponseFailed(ResponseEntity<NullResult> response) {
            UIUtil.toast(response.Returndesc);
            dismissWaitingDlg();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            UIUtil.toast("网络忙，请稍后重试");
            dismissWaitingDlg();
        }
    };

}
