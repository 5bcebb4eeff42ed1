/*
 * Builds a question detail screen as one list of typed QuestionInfo rows for a QuestionDetailView.
 * First comes the issue with its answering users, then a paged list of users from the expert
 * endpoint. loadQuestion starts a refresh: it fills relevantIds from the answering users and then
 * calls loadList, which sends those ids and may add more to them. The presenter also fetches
 * option configuration to open an OptionDialog. It receives the typed answer back through
 * AnswerSendListener and posts it. Refreshed rows are written to the ACache under a key made from
 * an index and a profession key.
 */
package com.garritia.xb.ui.acty.question.presenter;

import android.app.Activity;

import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.StructuredConfig1;
import com.garritia.xb.bean.StructuredConfigBase1;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.main.ChampionListInfo;
import com.garritia.xb.bean.question.QuestionInfo;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.listener.AnswerSendListener;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;
import com.garritia.xb.ui.acty.question.view.QuestionDetailView;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.view.dialog.OptionDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionDetailPresenter extends BasePresenter implements AnswerSendListener {
    private QuestionDetailView view;
    /**
     * Shared row list. Type 1 is the issue, type 2 an answering user and type 3 a user from the
     * expert list. loadQuestion and a refreshing loadList fill it together; a further page in
     * loadList replaces it.
     */
    private ArrayList<QuestionInfo> questions = new ArrayList<QuestionInfo>();
    private int pageNum = 1;
    private long pageTime = 0;
    /**
     * Total from the latest expert-list response. A value above 10 on the first page makes
     * loadList add ids to relevantIds.
     */
    private int totalCount = 0;
    private User user;
    private String relevantIds = "";
    private ACache cache;
    private Activity activity;
    /**
     * Set only when the given activity is a QuestionDetailActy. onAnswerSubmit calls showProgress
     * on it.
     */
    private QuestionDetailActy detailActivity;
    /**
     * Created once by showOptionDialog and reused afterwards. Later calls show this same dialog
     * with its first config list and issue id.
     */
    OptionDialog dialog;

    public QuestionDetailPresenter(QuestionDetailView view, User user, ACache cache, Activity activity) {
        this.view = view;
        this.user = user;
        this.cache = cache;
        this.activity = activity;
        if (activity instanceof QuestionDetailActy) {
            this.detailActivity = (QuestionDetailActy) activity;
        }
    }

    /**
     * Posts the answer as the current user and returns without a request when there is no current
     * user. A successful response with data notifies the view, clears the dialog's text and
     * selected option, dismisses the dialog and hides the keyboard. An error only dismisses the
     * dialog and hides the keyboard.
     */
    private void sendAnswer(int issueId, int answerType, String content) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("issueId", issueId + "");
        params.put("answerUId", UserManager.getInstance().getCurrentUser().getuId() + "");
        params.put("answerType", String.valueOf(answerType));
        params.put("content", content + "");
        ApiClient.post(ApiUrls.answerIssueUrl, params, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    view.onAnswerPosted();
                    if (dialog != null) {
                        if (dialog.getContentEditText() != null) {
                            dialog.getContentEditText().setText("");
                        }
                        if (dialog.getOptionListView() != null && dialog.getOptionListView().getSelectedView() != null) {
                            dialog.getOptionListView().getSelectedView().setSelected(false);
                        }
                        dialog.dismiss();
                        AppHelper.hideKeyboard(activity);
                    }

                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (dialog != null) {
                    dialog.dismiss();
                    AppHelper.hideKeyboard(activity);
                }
            }
        });
    }

    @Override
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Rows and relevantIds are cleared before the issueId check, so an issueId of 0 leaves an
     * empty list and makes no request. loadList(true, issueId) runs even when the response fails
     * the checks, so the expert list still loads and is shown.
     */
    public void loadQuestion(final int issueId) {
        questions.clear();
        relevantIds = "";
        Map<String, String> map = new HashMap<String, String>();
        if (issueId == 0) {
            return;
        }
        if (user != null) {
            map.put("uId", "" + user.getuId());
        }
        map.put("issueId", "" + issueId);
        ApiClient.get(ApiUrls.issueDetailGroupByAnswerUrl, map, new ResponseCallback<AbsResponse<Issue>>() {
            @Override
            public void onResponse(AbsResponse<Issue> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    QuestionInfo question = new QuestionInfo();
                    question.setIssue(response.getData());
                    question.setType(1);
                    questions.add(question);
                    // Each answering user becomes a type 2 row carrying the issue's answer count;
                    // the first row is flagged first and the last flagged last. For example, users
                    // with ids 4, 7 and 9 give three rows and relevantIds "4,7,9". With one user,
                    // that row is both first and last.
                    if (question.getIssue().getAnswerUserList() != null && question.getIssue().getAnswerUserList().size() > 0) {
                        for (int i = 0; i < question.getIssue().getAnswerUserList().size(); i++) {
                            QuestionInfo info = new QuestionInfo();
                            if (i == 0) {
                                info.setFirst(true);
                            } else {
                                info.setFirst(false);
                            }
                            if (i == question.getIssue().getAnswerUserList().size() - 1) {
                                info.setLast(true);
                            }
                            // comma-separated ids of the answering users, sent with the expert list request
                            if (i == 0) {
                                relevantIds = "" + question.getIssue().getAnswerUserList().get(0).getuId();
                            } else {
                                relevantIds = relevantIds + "," + question.getIssue().getAnswerUserList().get(i).getuId();
                            }
                            info.setAnswerNum(question.getIssue().getAnswerNum());
                            info.setAnswerUser(question.getIssue().getAnswerUserList().get(i));
                            info.setType(2);
                            questions.add(info);
                        }
                    }
                }
                loadList(true,issueId);
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }
        });
    }

    /**
     * Expects obj to be a map holding an Integer under issueId and a String under content. The
     * answer is always sent with answerType 1.
     */
    @Override
    public void onAnswerSubmit(int what, Object obj) {
        Map<String, Object> map = (Map<String, Object>) obj;
        int issueId = (int) map.get("issueId");
        String content = (String) map.get("content");
        detailActivity.showProgress();
        sendAnswer(issueId, 1, content);
    }

    public void showOptionDialog(List<StructuredConfig1> structuredConfigList, int issueId){
        if (dialog==null){
            dialog= new OptionDialog(activity,structuredConfigList,issueId);
            dialog.setListener(this);
            dialog.show();
        }else{
            dialog.show();
        }
    }

    /**
     * index is used only in the cache key; loadQuestion passes the issue id. A refresh keeps the
     * rows loadQuestion built and appends to them. A further page clears them first, so the view
     * gets only that page's rows.
     */
    public void loadList(final boolean isRefresh,final int index) {
        if (isRefresh) {
            pageNum = 1;
            pageTime = 0;
            // A refresh (from loadQuestion, which starts relevantIds again from the answering
            // users' ids) sends relevantIds as they are.
        } else {
            questions.clear();
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("orderBy", "2");
        map.put("relevantIds", relevantIds);
        map.put("pageNum", "" + pageNum);
        map.put("pageTime", "" + pageTime);
        // Ten per page matches the total check below: a total over 10 means more than one page
        // exists.
        map.put("pageSize", "10");
        if (UserManager.getInstance().getCurrentUser() != null) {
            map.put("uId", "" + UserManager.getInstance().getCurrentUser().getuId());
        }
        ApiClient.get(ApiUrls.expertListByClassifyTagUrl, map, new ResponseCallback<AbsResponse<ChampionListInfo>>() {
            @Override
            public void onResponse(AbsResponse<ChampionListInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    totalCount = response.getData().getTotalCount();
                    pageTime = response.getData().getPageTime();
                    if (response.getData().getLawyerList() != null && response.getData().getLawyerList().size() > 0) {
                        // On the first page, when more than 10 users exist in total, the ids of
                        // the first two returned users are added to relevantIds, so later pages
                        // send them too. For example, "4,7" with first users 12 and 15 becomes
                        // "4,7,12,15".
                        if (pageNum == 1 && totalCount > 10) {
                            relevantIds = relevantIds + "," + response.getData().getLawyerList().get(0).getuId() + "," + response.getData().getLawyerList().get(1).getuId();
                        }
                        for (int i = 0; i < response.getData().getLawyerList().size(); i++) {
                            QuestionInfo info = new QuestionInfo();
                            // Only first-page rows set the first flag, and only the top row gets
                            // true; rows on later pages keep the QuestionInfo default.
                            if (pageNum == 1) {
                                if (i == 0) {
                                    info.setFirst(true);
                                } else {
                                    info.setFirst(false);
                                }
                            }
                            info.setChampionUser(response.getData().getLawyerList().get(i));
                            info.setType(3);
                            questions.add(info);
                        }
                    }
                }
                // A refresh always shows the list but caches it only when it is not empty. An
                // empty further page steps pageNum back, so the same page is requested next time.
                if (isRefresh) {
                    view.showQuestions(questions, true);
                    if (cache != null&&questions.size()>0) {
                        cache.put("questionDetailData" + index + ProfessionUtils.getProfessionKey(BaseApplication.getInstance().getBaseContext()), questions);
                    }
                } else {
                    if (questions.size() == 0) {
                        pageNum--;
                    }
                    view.showQuestions(questions, false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a failed refresh, any issue and answer rows already built are still shown and
                // cached. In every case the error message is passed to the view.
                if (isRefresh) {
                    if (questions.size() > 0) {
                    view.showQuestions(questions, true);
                    if (cache != null) {
                        cache.put("questionDetailData" + index + ProfessionUtils.getProfessionKey(BaseApplication.getInstance().getBaseContext()), questions);
                    }
                }
                } else {
                    if (questions.size() == 0) {
                        pageNum--;
                    }
                    view.showQuestions(questions, false);
                }
                view.showError(e.getMessage());
            }
        });

    }

    /**
     * Fetches up to 100 configuration entries of type 20 in a single page. It opens the option
     * dialog with them for the given issue id; a missing or empty list opens nothing.
     */
    public void loadConfig(final int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("configType", "20");
        params.put("pageNum", "1");
        params.put("pageTime", "0");
        params.put("pageSize", "100");

        ApiClient.get(ApiUrls.structuredConfigByConditionUrl, params, new ResponseCallback<AbsResponse<StructuredConfigBase1>>() {
            @Override
            public void onResponse(AbsResponse<StructuredConfigBase1> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    StructuredConfigBase1 structuredBase = response.getData();
                    if (structuredBase.getStructuredConfigList() != null&&structuredBase.getStructuredConfigList().size()>0) {
                        showOptionDialog(structuredBase.getStructuredConfigList(),index);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }
        });
    }
}
