/*
 * Builds, once when the class loads, the set of server addresses the client calls. Three private
 * bases come from environment getters near the end of the class, and each public field appends a
 * fixed path to one of them. Every environment getter except the help column id picks its value
 * with a switch on a fixed selector and then passes it through atServer. When the xb.server system
 * property is set, atServer moves the address onto that origin and keeps its path and query. Many
 * entries carry %s slots for ids that callers fill in, and a block of aliases near the end gives
 * second names to existing entries.
 */
package com.garritia.xb.api;

/**
 * Every member is static, and every field is set during static initialization in declaration
 * order. A field initializer may therefore use only fields declared above it, or getters, which
 * read no field and so return full values at any point.
 */
public class ApiUrls {

    /**
     * Base for most endpoints below. It ends with the version segment and no trailing slash, so
     * each path appended to it must start with '/'.
     */
    private static final String apiBase = getApiBase();

    /**
     * Origin without the version segment, used for web pages rather than API calls. Only helpUrl
     * and accountHelpUrl read this field; the four page links just below call getHostUrl() again
     * instead.
     */
    private static final String hostUrl = getHostUrl();

    /**
     * Feeds only fileBaseUrl, and through it the three file-type addresses. At the 3000 selector
     * it matches apiBase, but it comes from its own getter, so the two can differ per environment;
     * at 1000 it carries no port while apiBase does.
     */
    private static final String legacyApiBase = getLegacyApiBase();

    /**
     * Ends with an open query parameter, so a live id is concatenated directly onto the end rather
     * than formatted into a slot.
     */
    public static final String liveShareUrl = getLiveShareUrl();

    /**
     * Like liveShareUrl, it ends in "?prevueId=" and takes the id by plain concatenation.
     */
    public static final String prevueShareUrl = getPrevueShareUrl();

    /**
     * Ends in "?avId=", so the video id is appended as text; atServer kept that query when the
     * getter ran.
     */
    public static final String videoShareUrl = getVideoShareUrl();

    /**
     * Each getHostUrl() call here reads xb.server again, so these page links equal hostUrl plus
     * their path as long as the property does not change while the class loads.
     */
    public static final String userAgreementUrl = getHostUrl() + "/user-agreement";

    public static final String userGuideUrl = getHostUrl() + "/app-download/User_xb.html";

    public static final String liveRulesUrl = getHostUrl() + "/userCenter/live_rules.html";

    public static final String standardGuideUrl = getHostUrl() + "/app-download/standard_xb.html";

    /**
     * The trailing slash is kept, so the three type addresses below read "/file/?fileType=…", a
     * query on the directory path itself.
     */
    public static final String fileBaseUrl = legacyApiBase + "/file/";

    public static final String imageFileUrl = fileBaseUrl + "?fileType=image";

    public static final String audioFileUrl = fileBaseUrl + "?fileType=audio";

    public static final String videoFileUrl = fileBaseUrl + "?fileType=video";

    /**
     * The /public/ entries that follow take no id slot. They are complete paths posted to as they
     * stand.
     */
    public static final String verifyCodeUrl = apiBase + "/public/vericode";

    public static final String verifyCodeVerifyUrl = apiBase + "/public/vericodeVerify";

    public static final String signupUrl = apiBase + "/public/signup";

    public static final String resetPasswordUrl = apiBase + "/public/resetpassword";

    /**
     * The %s takes the user id, and String.format fills slots left to right. For example,
     * String.format(updatePasswordUrl, "42") gives apiBase followed by "/user/42/updatePassWord".
     * Passing fewer arguments than slots makes String.format throw MissingFormatArgumentException.
     */
    public static final String updatePasswordUrl = apiBase + "/user/%s/updatePassWord";

    public static final String signinUrl = apiBase + "/public/signin";

    /**
     * userUrl, userRootUrl, userInfoUrl, userProfileUrl, userSettingsUrl and userItemsUrl all hold
     * the same apiBase + "/user/". The trailing slash lets a caller append an id directly.
     */
    public static final String userUrl = apiBase + "/user/";

    public static final String updateAuthUrl = apiBase + "/user/updateAuth/%s";

    /**
     * Two slots, filled in order. The first argument becomes the segment after /consult/ and the
     * second becomes the last segment.
     */
    public static final String consultItemUrl = apiBase + "/consult/%s/%s";

    public static final String userRootUrl = apiBase + "/user/";

    public static final String accountUrl = apiBase + "/user/account/";

    public static final String userInfoUrl = apiBase + "/user/";

    public static final String userProfileUrl = apiBase + "/user/";

    public static final String userSettingsUrl = apiBase + "/user/";

    /**
     * Has no slot, unlike userSigninInfoUrl just below, which puts the user id inside the path.
     * The alias deviceInfoUrl near the end points here.
     */
    public static final String signinInfoUrl = apiBase + "/user/signin-info";

    public static final String userSigninInfoUrl = apiBase + "/user/%s/signin-info";

    public static final String liveAllUrl = apiBase + "/live/all";

    public static final String bannerAllUrl = apiBase + "/banner/all";

    public static final String bannerListUrl = apiBase + "/banner/bannerList";

    public static final String followIsFollowedUrl = apiBase + "/follow/isfollowed";

    public static final String followUrl = apiBase + "/follow/";

    public static final String guestsUrl = apiBase + "/guests/";

    public static final String guestsApplyUrl = apiBase + "/guests/apply";

    public static final String realNameAuthUrl = apiBase + "/real-name-auth/";

    /**
     * Equal to audiovisualBaseUrl further down; both end in a slash ready for an id.
     */
    public static final String audiovisualUrl = apiBase + "/audiovisual/";

    public static final String userTagAllUrl = apiBase + "/user-tag/all";

    public static final String feedbackUrl = apiBase + "/feedback/";

    public static final String audiovisualAllUrl = apiBase + "/audiovisual/all";

    public static final String audiovisualBaseUrl = apiBase + "/audiovisual/";

    public static final String thirdPartSigninUrl = apiBase + "/public/third-part-signin";

    public static final String anonymousSigninUrl = apiBase + "/public/anonymous-signin";

    public static final String anonymousSignoutUrl = apiBase + "/public/anonymous-signout";

    /**
     * Unlike the final entries above, this field and the other non-final ones can be reassigned by
     * any code at run time. Every later read then sees the reassigned address.
     */
    public static String commentUrl = apiBase + "/comment/";

    /**
     * commentUrl, commentListBaseUrl and commentItemBaseUrl hold the same value.
     */
    public static String commentListBaseUrl = apiBase + "/comment/";

    public static String commentItemBaseUrl = apiBase + "/comment/";

    public static String liveRoomUrl = apiBase + "/live/room";

    public static String liveUrl = apiBase + "/live";

    public static String waitNotiConsultantsUrl = apiBase + "/live/wait-and-noti-consultants";

    public static String notiLawyerOpenLiveUrl = apiBase + "/live/noti-lawyer-open-live";

    /**
     * Same value as liveItemUrl; one slot for the live id.
     */
    public static String liveDetailUrl = apiBase + "/live/%s";

    public static String liveSearchUrl = apiBase + "/live/search";

    public static String liveMembersUrl = apiBase + "/live/%s/members";

    public static String liveItemUrl = apiBase + "/live/%s";

    public static String userSearchUrl = apiBase + "/user/search";

    public static String userItemsUrl = apiBase + "/user/";

    public static String giftAllUrl = apiBase + "/gift/all";

    public static String giftSendUrl = apiBase + "/gift/send";

    /**
     * Two slots. For example, String.format(giftDetailUrl, "a", "b") gives apiBase + "/gift/a/b".
     */
    public static String giftDetailUrl = apiBase + "/gift/%s/%s";

    public static String giftTodayUrl = apiBase + "/gift/%s/today-gifts";

    public static String countWatchPeopleUrl = apiBase + "/live/count-watch-people-num";

    public static String watchPeopleNumUrl = apiBase + "/live/watch-people-num";

    public static String appConfigUrl = apiBase + "/public/app-config";

    public static String liveBaseUrl = apiBase + "/live/";

    public static String consultDetailUrl = apiBase + "/consult/consult-detail/";

    public static String consultDetail4Url = apiBase + "/consult/consult-detail-4/";

    public static String messageUrl = apiBase + "/message/%s";

    public static String messageUnreadNumUrl = apiBase + "/message/%s/unread-num";

    /**
     * Identical to messageUnreadNumUrl just above, so either name yields the same unread-count
     * path.
     */
    public static String messageUnreadCountUrl = apiBase + "/message/%s/unread-num";

    public static String issueUnreadNumUrl = apiBase + "/issue/%s/unread-num";

    public static String issueUrl = apiBase + "/issue/%s";

    public static String consultList4Url = apiBase + "/consult/consultList-4/%s";

    public static String consultAskedUrl = apiBase + "/consult/consult-asked/%s";

    public static String consultAnswerUrl = apiBase + "/consult/consult-answer/%s";

    public static String consultAnswer4Url = apiBase + "/consult/consult-answer-4/%s";

    /**
     * Written as an absolute address rather than built on a base, so atServer never sees it and
     * xb.server has no effect on it.
     */
    public static String appDownloadUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.garritia.dwqw";

    public static String exchangeRateUrl = apiBase + "/exchange-rate/";

    public static String rechargeAmountUrl = apiBase + "/recharge-amount/all";

    public static String orderPayUrl = apiBase + "/order-pay/";

    /**
     * Two slots, the first after /message/ and the second at the end. messageDetailUrl just below
     * has the same value as messageUrl.
     */
    public static String messageItemUrl = apiBase + "/message/%s/%s";

    public static String messageDetailUrl = apiBase + "/message/%s";

    public static String consultDeleteUrl = apiBase + "/consult/delete/%s/%s";

    /**
     * Same value as consultRootUrl further down. The trailing slash lets an id or sub-path be
     * appended.
     */
    public static String consultBaseUrl = apiBase + "/consult/";

    public static String reportUrl = apiBase + "/report/";

    public static String reportUserStatusUrl = apiBase + "/report/user-status";

    public static String appFlowCutUrl = apiBase + "/live/appFlowCut";

    public static String liveStatisticsUrl =  apiBase + "/live/%s/statistics";
    
    public static final String anchorRecommendUrl = apiBase + "/anchor/recommend";

    public static final String livingFollowingsUrl = apiBase + "/user/%s/living-followinges";

    public static final String likeUrl = apiBase + "/like/";

    public static final String audiovisualPlayUrl = apiBase + "/audiovisual/play";

    public static final String followBatchUrl = apiBase + "/follow/batch";

    public static final String followLivingesUrl = apiBase + "/live/follow-livinges";

    /**
     * reservationUrl and reservationBaseUrl hold the same value.
     */
    public static final String reservationUrl = apiBase + "/reservation/";

    public static final String reservationBaseUrl = apiBase + "/reservation/";

    public static final String reservationAcceptUrl = apiBase + "/reservation/accept";

    public static final String audiovisualLiveReplUrl = apiBase + "/audiovisual/%s/live-repl";

    public static final String consultRootUrl = apiBase + "/consult/";

    public static final String consultOriginateUrl = apiBase + "/consult/originate";

    public static final String consultRepublishUrl = apiBase + "/consult/republish/";

    public static final String consultAcceptUrl = apiBase + "/consult/accept";

    public static final String consultBatchAcceptUrl = apiBase + "/consult/batch-accept";

    public static final String consultBatchAccept4Url = apiBase + "/consult/batch-accept-4";

    public static final String consultFindLawyersUrl = apiBase + "/consult/findLawyers";

    public static final String liveHomePageUrl = apiBase + "/live/home-page";

    public static final String audiovisualHomePageUrl = apiBase + "/audiovisual/home-page";

    public static final String helpListUrl = apiBase + "/help/helpList";

    /**
     * Built on hostUrl, not apiBase, because it is a web page path with no version segment.
     */
    public static final String helpUrl = hostUrl + "/userCenter/help/";

    /**
     * The column id comes from getHelpColumnId(), which never goes through atServer; at the 3000
     * selector this ends in "?columnId=21". Everything after '#' is a URL fragment, so the column
     * id stays in the browser for the page to read and is not sent in the request.
     */
    public static final String accountHelpUrl = hostUrl + "/userCenter/help/#/account?columnId=" + getHelpColumnId();

    public static final String helpDetailUrl = apiBase + "/help/detail/%s";

    public static final String chatMessageUrl = apiBase + "/chat/chatMessage/%s";

    public static final String versionUrl = apiBase + "/public/version/%s";

    public static final String sharingSlogansUrl = apiBase + "/sharing-slogans/content-with-type";

    public static final String prevueUrl = apiBase + "/prevue";

    /**
     * prevueListItemUrl, prevueListDetailUrl and prevueListDetail3Url are identical. The first
     * slot takes the id after /prevue/ and the second the list item.
     */
    public static final String prevueListItemUrl = apiBase + "/prevue/%s/prevue-list/%s";

    public static final String prevueListUrl = apiBase + "/prevue/%s/prevue-list";

    public static final String prevueListDetailUrl = apiBase + "/prevue/%s/prevue-list/%s";

    public static final String lawyerPrevueUrl = apiBase + "/prevue/%s/lawyer-prevue";

    public static final String searchUrl = apiBase + "/search/";

    public static final String searchUsersUrl = apiBase + "/search/users";

    public static final String searchAvsUrl = apiBase + "/search/avs";

    public static final String prevueListDetail3Url = apiBase + "/prevue/%s/prevue-list/%s";

    public static final String prevuePublishCheckUrl = apiBase + "/prevue/%s/publishCheck";

    /**
     * Two slots, one after /consult/ and one at the end. consultForVisitorUrl below has the same
     * shape.
     */
    public static final String consultForLiveUrl = apiBase + "/consult/%s/consult-for-live/%s";

    public static final String consultForVisitorUrl = apiBase + "/consult/%s/consult-for-visitor/%s";

    public static final String audiovisualItemUrl = apiBase + "/audiovisual/%s";

    public static final String liveViewersUrl = apiBase + "/live/%s/viewers";

    public static final String answerConsultUrl = apiBase + "/consult/%s/answer-consult";

    public static final String consultCheckUrl = apiBase + "/consult/%s/consult-check";

    public static final String consultAssessUrl = apiBase + "/consult/%s/consult-assess";

    public static final String consultCloseUrl = apiBase + "/consult/%s/consult-close";

    /**
     * Adds a second slot after /viewers/, unlike liveViewersUrl, which stops at the collection.
     */
    public static final String liveViewerUrl = apiBase + "/live/%s/viewers/%s";

    public static final String phoneNumberUrl = apiBase + "/public/phoneNumber";

    public static final String updatePhoneNumberUrl = apiBase + "/user/%s/updatePhoneNumber";

    public static final String lawTagAllUrl = apiBase + "/law-tag/all";

    public static final String lawTagShowListUrl = apiBase + "/law-tag/tag/showlist";

    public static final String lawTagShowAllListUrl = apiBase + "/law-tag/tag/showAllList";

    public static final String messageNewsFeedUrl = apiBase + "/message/news-feed";

    public static final String issueListUrl = apiBase + "/issue/list";

    public static final String prevueOrderUrl = apiBase + "/prevue/%s/order-prevue/%s";

    public static final String prevueCancelUrl = apiBase + "/prevue/%s/cancel-prevue/%s";

    public static final String audiovisualHomePage4Url = apiBase + "/audiovisual/home-page-4";

    public static final String lawyerListUrl = apiBase + "/user/lawyerList";

    public static final String issuePostConsultationsUrl = apiBase + "/issue/postConsultations";

    public static final String issueAnswerListUrl = apiBase + "/issue/%s/answer-list";

    public static final String issueListByIdUrl = apiBase + "/issue/%s/list";

    /**
     * The trailing slash after the slot lets a caller append a further segment once the id is
     * formatted in.
     */
    public static final String issueItemUrl = apiBase + "/issue/%s/";

    public static final String audioTagUrl = apiBase + "/audiovisual/audio-tag";

    public static final String audioContentUrl = apiBase + "/audiovisual/audio-content";

    public static final String audiovisualLiveRepl4Url = apiBase + "/audiovisual/%s/live-repl-4";

    public static final String billListUrl = apiBase + "/bill/billList/%s";

    public static final String billListByIdUrl = apiBase + "/bill/%s/billList";

    public static final String billGradeUrl = apiBase + "/bill/grade/%s";

    public static final String lawyerDetailUrl = apiBase + "/user/lawyerDetail/%s";

    public static final String billChargingUrl = apiBase + "/bill/charging";

    public static final String parentStructuredConfigUrl = apiBase + "/public/parentStructuredConfig/list";

    public static final String structuredConfigListUrl = apiBase + "/public/getStructuredConfigList";

    public static final String issueRedPacketNumberUrl = apiBase + "/issue/getIssueRedPacketNumber";

    public static final String sysConfigUrl = apiBase + "/public/sys-config/";

    public static final String systemConfigByDescriptionUrl = apiBase + "/systemConfig/getSystemConfigAllByDescription";

    public static final String lawyerTagAllUrl = apiBase + "/law-tag/lawyer/all";

    public static final String realNameAuthNewUrl = apiBase + "/real-name-auth/new";

    public static final String notifyLawyerInteractionUrl = apiBase + "/live/notify-lawyer-interaction";

    public static final String bugsUrl = apiBase + "/bugs/";

    public static final String privateMsgConfigUrl = apiBase + "/private-msg/privatemsg-config-all";

    public static final String followingsUrl = apiBase + "/user/%s/followinges-4";

    public static final String accountRecordUrl = apiBase + "/user-account/%s/accountRecord";

    /**
     * favoriteUrl and favoriteSlashUrl differ only by the trailing slash, so they produce
     * different request paths.
     */
    public static final String favoriteUrl = apiBase + "/favorite/%s";

    public static final String favoriteSlashUrl = apiBase + "/favorite/%s/";

    public static final String favoriteItemUrl = apiBase + "/favorite/%s/%s";

    public static final String setOnlineStateUrl = apiBase + "/user/%s/setOnlineState";

    /**
     * onlineSetUrl and onlineSetListUrl are identical, as are onlineSetItemUrl and
     * onlineSetItem2Url, which add a second slot.
     */
    public static final String onlineSetUrl = apiBase + "/user/%s/onlineSet";

    public static final String onlineSetListUrl = apiBase + "/user/%s/onlineSet";

    public static final String onlineSetItemUrl = apiBase + "/user/%s/onlineSet/%s";

    public static final String onlineSetItem2Url = apiBase + "/user/%s/onlineSet/%s";

    public static final String unConnectUserInfoUrl = apiBase + "/bill/%s/unConnectUserInfo";

    public static final String unConnectUrl = apiBase + "/bill/%s/unConnect";

    public static final String userDetailUrl = apiBase + "/user/%s/detail";

    public static final String couponListUrl = apiBase + "/coupon/%s/coupon-list";

    public static final String officialIssueListUrl = apiBase + "/issue/officialIssueList";

    public static final String sameQuestionUrl = apiBase + "/issue/sameQuestion";

    public static final String issueCommentUrl = apiBase + "/issue/comment";

    public static final String issueBaseUrl = apiBase + "/issue/";

    /**
     * The two slots come before the action name. The first argument is the segment after /issue/
     * and the second the one after it.
     */
    public static final String deleteCommentUrl = apiBase + "/issue/%s/%s/deleteComment";

    public static final String createCashOrderUrl = apiBase + "/cashOrder/%s/createCashOrder";

    public static final String lawyerUsersUrl = apiBase + "/lawyer-users/%s";

    public static final String unConnectBillListUrl = apiBase + "/bill/%s/unConnectBillList";

    public static final String lawyerCommentTagListUrl = apiBase + "/lawyer-comment-tag/comment-tag-list";

    public static final String lawyerCommentTagByIdUrl = apiBase + "/lawyer-comment-tag/%s/lawyer-comment-tag-list";

    public static final String aliPayUrl = apiBase + "/order-pay/aliPay";

    public static final String alipayCallbackUrl = apiBase + "/pay-callback/alipay/appCallBack";

    public static final String updateBillStartTimeUrl = apiBase + "/bill/updateLawyerBillStartTime";

    public static final String createBillUrl = apiBase + "/bill/createBill";

    public static final String deleteBillUrl = apiBase + "/bill/deleteBill";

    /**
     * Two slots in sequence after /bill/, then the fixed action segment.
     */
    public static final String userCloseConnectUrl = apiBase + "/bill/%s/%s/userCloseConnect";

    public static final String deleteUnconnectBillRecordUrl = apiBase + "/bill/%s/deleteUnconnectBillRecord";

    public static final String updateUnconnectBillRecordUrl = apiBase + "/bill/%s/updateUnconnectBillRecord";

    public static final String calcBillMaxTimeUrl = apiBase + "/bill/calcBillMaxTime";

    public static final String billInfoUrl = apiBase + "/bill/billInfo";

    public static final String ordermsgConfigUrl = apiBase + "/private-msg/ordermsg-config-all";

    public static final String updateAppDurationUrl = apiBase + "/bill/updateAPPDuration";

    public static final String defaultRechargeAmountUrl = apiBase + "/order-pay/defaultRechargeAmount";

    public static final String interactiveLiveUserUrl = apiBase + "/live/getInteractiveLiveUser";

    public static final String addInteractiveLiveUserUrl = apiBase + "/live/addInteractiveLiveUser";

    public static final String deleteInteractiveLiveUserUrl = apiBase + "/live/deleteInteractiveLiveUser";

    public static final String liveBillUrl = apiBase + "/live/liveBill";

    public static final String liveSummaryUrl = apiBase + "/live/summary";

    public static final String lawyerListByColumnNameUrl = apiBase + "/lawyer-users/getLawyerListByCloumnName";

    /**
     * Not final, unlike its neighbours, so it can be reassigned at run time.
     */
    public static String updatePushSwitchUrl = apiBase + "/user/updatePushNotificationSwitch";

    public static final String issueListForLawyerUrl = apiBase + "/issue/getIssueListForLawyer";

    public static final String issueListForUserUrl = apiBase + "/issue/getListForUser";

    public static final String commonMessageUrl = apiBase + "/message/getCommonMessage/%s";

    public static final String lawyerCommonMessageUrl = apiBase + "/message/getLawyerCommonMessage/%s";

    public static final String addGroupForOneToOneUrl = apiBase + "/message/addNewGroupForOneToOne";

    public static final String commonMessageDetailUrl = apiBase + "/message/getCommonMessageDetailList/%s";

    public static final String pushMessageToGroupUrl = apiBase + "/message/pushMessageToGroup";

    public static final String updateCommonMessageUnreadUrl = apiBase + "/message/updateCommonMessageUnReadNum";

    public static final String updateFreeIssueToPayUrl = apiBase + "/message/updateFreeIssueToPayIssue";

    public static final String commonMessageTotalUnreadUrl = apiBase + "/message/getCommonMessageUnReadTotalNum/%s";

    public static final String userDeleteMessageUrl = apiBase + "/message/userDeleteMessage";

    public static final String myIssueListUrl = apiBase + "/issue/%s/getNewMyIssueList";

    public static final String myAnswerListUrl = apiBase + "/issue/%s/getNewMyAnswerList";

    public static final String newQueryUrl = apiBase + "/search/getNewQuery";

    public static final String newQueryPagingUrl = apiBase + "/search/getNewQueryByPaging";

    public static final String lawyerFreedomCommonMessageUrl = apiBase + "/message/getLawyerFreedomCommonMessage/%s";

    public static final String lawyerListByColumnIdUrl = apiBase + "/lawyer-users/getLawyerListByCloumnId";

    public static final String updateCommonMessageAllUnreadUrl = apiBase + "/message/updateCommonMessageAllUnReadNum";

    public static final String consultNewsFeedUrl = apiBase + "/message/consult-news-feed";

    public static final String updateFreeCommonMessageAllUnreadUrl = apiBase + "/message/updateFreeCommonMessageAllUnReadNum";

    public static final String checkLiveIsOnUrl = apiBase + "/live/checkLiveIsOn";

    public static final String issueDetailUrl = apiBase + "/issue/issueDetail";

    public static final String answerIssueUrl = apiBase + "/issue/answerIssue";

    public static final String issueUserListUrl = apiBase + "/issue/getIssueListForUser";

    public static final String issueListForExpertUrl = apiBase + "/issue/getIssueListForExpert";

    public static final String expertIssueListUrl = apiBase + "/issue/expertIssueList";

    public static final String userIssueListUrl = apiBase + "/issue/userIssueList";

    public static final String ignoreIssueUrl = apiBase + "/issue/ignoreIssue";

    public static String myIssueUnreadNumUrl = apiBase + "/issue/myIssueUnreadNum";

    public static String professionShowListUrl = apiBase + "/law-tag/profession/showList";

    /**
     * Same value as the final audiovisualPlayUrl declared earlier.
     */
    public static String audiovisualPlayAltUrl = apiBase + "/audiovisual/play";

    public static String checkCanAnswerUrl = apiBase + "/issue/checkCanAnswer";

    public static String latestIssueByExpertUrl = apiBase + "/issue/getLatestIssueByExpert";

    public static String structuredConfigByConditionUrl = apiBase + "/public/getStructuredConfigListByCondition";

    public static String realNameAuthByUidUrl = apiBase + "/real-name-auth/getRealNameAuthByUId";

    public static String updateIssueIsShowUrl = apiBase + "/issue/updateIssueIsShow";

    public static String distributorListUrl = apiBase + "/distribute/getDistributorList";

    public static String distributorDetailUrl = apiBase + "/distribute/distributorDetail";

    public static final String createDistributorCashOrderUrl = apiBase + "/distribute/createDistributorCashOrder";

    /**
     * Same value as parentStructuredConfigUrl; both end in "/list".
     */
    public static final String parentStructuredConfigListUrl = apiBase + "/public/parentStructuredConfig/list";

    public static String distributorListByTimeUrl = apiBase + "/distribute/getDistributorListGroupByTime";

    /**
     * Non-final and carries one slot between /distribute/ and the action segment.
     */
    public static String distributorAccountRecordUrl = apiBase + "/distribute/%s/fxAccountRecordGroupByTime";

    public static String earnestMoneyIssueMessageUrl = apiBase + "/issue/checkEarnestMoneyIssueMessage";

    public static String addPersonalShowUrl = apiBase + "/user/addPersonalShow";

    public static String personalShowListUrl = apiBase + "/user/getPersonalShowList";

    public static String deletePersonalShowUrl = apiBase + "/user/deletePersonalShow";

    public static final String createBillOrderUrl = apiBase + "/billOrder/createBillOrder";

    public static final String billOrderListForAppUrl = apiBase + "/billOrder/getBillOrderListForApp";

    public static final String billOrderByUserAndExpertUrl = apiBase + "/billOrder/getBillOrderByUserAndExpert";

    public static final String billOrderByOrderIdUrl = apiBase + "/billOrder/getBillOrderByOrderId";

    public static final String handleBillOrderUrl = apiBase + "/billOrder/handleBillOrder";

    public static final String customerServiceListUrl = apiBase + "/user/getCustomerServiceList";

    public static final String userRoleUrl = apiBase + "/user/%s/role";

    public static final String commentListUrl = apiBase + "/comment/getCommentList";

    public static final String updateBillWhenStartUrl = apiBase + "/bill/updateBillWhenStart";

    public static final String coverTemplateListUrl = apiBase + "/law-tag/getCoverTemplateList";

    public static final String payBillOrderUrl = apiBase + "/billOrder/payBillOrder";

    public static final String hotSearchListUrl = apiBase + "/search/getHotSearchList";
    
    public static final String classifyTagListUrl = apiBase + "/classifyTag/tag/getList";

    public static final String topIssueListUrl = apiBase + "/issue/getTopIssueList";

    public static final String issueDetailGroupByAnswerUrl = apiBase + "/issue/issueDetailGroupByAnswer";

    public static final String issueListByClassifyTagUrl = apiBase + "/issue/getIssueListByClassifyTag";

    public static final String expertListByClassifyTagUrl = apiBase + "/user/getExpertListByClassifyTag";

    public static final String searchExpertUrl = apiBase + "/search/searchExpert";

    public static final String searchIssueUrl = apiBase + "/search/searchIssue";

    public static final String postQuestionUrl = apiBase + "/issue/postQuestion";

    public static final String guidanceGroupListUrl = apiBase + "/user/guidanceGroup/getListById";

    public static final String guidanceGroupCommonMessageUrl = apiBase + "/message/getGuidanceGroupCommonMessageList/%s";

    public static final String inviteFriendUrl = apiBase + "/distribute/inviteFriend";

    /**
     * Other names the callers use for the entries above; each stands for the same address.
     */
    public static final String FILE_BASE_URL = fileBaseUrl;

    /**
     * Each alias copies the referenced string at class load. Every referenced field is final, so
     * an alias and its original always hold the same address.
     */
    public static final String FILE_HOST = fileBaseUrl;

    public static final String USER_ROOT_URL = userRootUrl;

    public static final String LAWYER_TAG_LIST_URL = lawyerTagAllUrl;

    public static final String LAWYER_INFO = lawyerDetailUrl;

    public static final String IS_FOLLOWED = followIsFollowedUrl;

    public static final String CHAMPION_LIST = lawyerListUrl;

    public static final String EDIT_ISSUE = issueBaseUrl;

    /**
     * Resolves to signinInfoUrl, the version without a user-id slot.
     */
    public static final String deviceInfoUrl = signinInfoUrl;

    public static final String clearUnreadMessageUrl = updateCommonMessageAllUnreadUrl;

    public static final String callDurationUrl = updateAppDurationUrl;

    public static final String systemConfigUrl = sysConfigUrl;

    public static final String structuredConfigUrl = structuredConfigListUrl;

    /**
     * Delegates to getWebHost(), so it returns the web origin after atServer, not apiBase. It
     * reads xb.server again on each call instead of using a cached value.
     */
    public static String getBaseUrl() {
        return getWebHost();
    }

    /**
     * Returns exactly what getBaseUrl returns, since both call getWebHost().
     */
    public static String getShareHost() {
        return getWebHost();
    }

    /**
     * The server that runs and tests use instead of the addresses below: the JVM system property
     * xb.server, an origin such as "http://127.0.0.1:8080". Unset (the app's own builds), it is
     * null and every address stays as written. It is read when this class loads, so it has to be
     * set before.
     */
    public static String serverOverride() {
        String server = System.getProperty("xb.server");
        // A value made only of spaces counts as unset; otherwise surrounding whitespace is dropped
        // before use. The property is read on every call, not cached.
        return server == null || server.trim().isEmpty() ? null : server.trim();
    }

    /**
     * Puts url on the xb.server origin, keeping its path and query; unchanged when xb.server is
     * unset. A socket address (ws://, wss://) goes to the same host on the next port, where the
     * replacement server keeps its socket channel.
     */
    public static String atServer(String url) {
        String server = serverOverride();
        // A null url, or one without "://" such as a bare path, is returned unchanged. So is every
        // url when xb.server is unset.
        int start = url == null ? -1 : url.indexOf("://");
        if (server == null || start < 0) {
            return url;
        }
        // Starting at start + 3 skips the "://" itself, so end lands on the first '/' after the
        // host and port. With no such slash the url is only an origin, rest is empty, and the
        // result is the server origin alone.
        int end = url.indexOf('/', start + 3);
        String rest = end < 0 ? "" : url.substring(end);
        if (url.startsWith("ws")) {
            int colon = server.lastIndexOf(':');
            // The port is parsed from the text after the server's last ':'. xb.server must
            // therefore end in an explicit port with no path after it. Otherwise that text is
            // "//host" or "8080/x", and parseInt throws NumberFormatException.
            int port = Integer.parseInt(server.substring(colon + 1));
            return "ws" + server.substring(server.indexOf("://"), colon + 1) + (port + 1) + rest;
        }
        // The server text is used whole, scheme included, so an https url moved onto an http
        // server becomes http. Any path on xb.server itself lands before rest.
        return server + rest;
    }





    // Environment selector: 1000 = dev, 2000 = test, 3000 = production; the build is fixed to 3000.
    public static String getApiBase() {
        String apiBase = "";
        // The switch matches only the 3000 case, so the other cases never run. Each getter carries
        // its own literal, so all of them must be changed together or the bases would mix
        // environments. With no matching case, the initial value is what gets returned.
        switch (3000) {
            case 1000:
                apiBase = "http://192.168.100.58:8081/v1";
                break;
            case 2000:
                apiBase = "http://testapi.test-site.example/v1";
                break;
            case 3000:
                apiBase = "https://api.main-site.example/v1";
                break;
        }
        // atServer runs after the environment choice, so xb.server replaces the chosen origin and
        // keeps the "/v1" path.
        return atServer(apiBase);
    }

    /**
     * Same origin as getApiBase but without the version segment. Callers append web page paths to
     * it.
     */
    public static String getHostUrl() {
        String host = "";
        switch (3000) {
            case 1000:
                host = "http://192.168.100.58:8081";
                break;
            case 2000:
                host = "http://testapi.test-site.example";
                break;
            case 3000:
                host = "https://api.main-site.example";
                break;
        }
        // Under xb.server the result is the override origin alone, because the chosen value has no
        // path to keep.
        return atServer(host);
    }

    /**
     * Unlike the other origin getters, the 2000 and 3000 cases give a full page address, and the
     * 3000 host differs from the API host. Under xb.server only its path survives, on the override
     * origin.
     */
    public static String getCertificationUrl() {
        String url = "";
        switch (3000) {
            case 1000:
                url = "http://192.168.100.58:8081";
                break;
            case 2000:
                url = "http://testapi.test-site.example/userCenter/certification_android.html";
                break;
            case 3000:
                url = "http://www.main-site.example/userCenter/certification_android.html";
                break;
        }
        return atServer(url);
    }

    /**
     * The 1000 case carries no port, unlike getApiBase's; at 2000 and 3000 the two return equal
     * values.
     */
    public static String getLegacyApiBase() {
        String legacyUrl = "";
        switch (3000) {
            case 1000:
                legacyUrl = "http://192.168.100.58/v1";
                break;
            case 2000:
                legacyUrl = "http://testapi.test-site.example/v1";
                break;
            case 3000:
                legacyUrl = "https://api.main-site.example/v1";
                break;
        }
        // Passing through atServer keeps "/v1", so fileBaseUrl still gets its "/file/" path under
        // an override.
        return atServer(legacyUrl);
    }

    /**
     * At 1000 the share pages sit on a different port from the API. Under xb.server that
     * distinction is lost, because atServer keeps only path and query, so every share link ends up
     * on the override origin.
     */
    public static String getLiveShareUrl() {
        String liveShareUrl = "";
        switch (3000) {
            case 1000:
                liveShareUrl = "http://192.168.100.58:8082/share-live/dwqw.html?liveId=";
                break;
            case 2000:
                liveShareUrl = "http://test.test-site.example/share-live/dwqw.html?liveId=";
                break;
            case 3000:
                liveShareUrl = "https://api.main-site.example/share-live/dwqw.html?liveId=";
                break;
        }
        // The trailing "?liveId=" survives, since rest runs from the first '/' after the host to
        // the end of the string.
        return atServer(liveShareUrl);
    }

    /**
     * Same shape as getLiveShareUrl: an open "?prevueId=" query that callers complete by appending
     * the id.
     */
    public static String getPrevueShareUrl() {
        String prevueShareUrl = "";
        switch (3000) {
            case 1000:
                prevueShareUrl = "http://192.168.100.58:8082/share/prevue-detail.html?prevueId=";
                break;
            case 2000:
                prevueShareUrl = "http://testapi.test-site.example/share/prevue-detail.html?prevueId=";
                break;
            case 3000:
                prevueShareUrl = "https://api.main-site.example/share/prevue-detail.html?prevueId=";
                break;
        }
        return atServer(prevueShareUrl);
    }

    /**
     * Returns an id, not an address, so it is the only environment getter not passed through
     * atServer. The initial "21" equals the 3000 case, while 1000 and 2000 both give "23".
     */
    public static String getHelpColumnId() {
        String id = "21";
        switch (3000) {
            case 1000:
                id = "23";
                break;
            case 2000:
                id = "23";
                break;
            case 3000:
                id = "21";
                break;
        }
        return id;
    }

    /**
     * Ends in "?avId="; at 1000 it uses the API port, unlike the live and prevue share pages.
     */
    public static String getVideoShareUrl() {
        String shareUrl = "";
        switch (3000) {
            case 1000:
                shareUrl = "http://192.168.100.58:8081/share/video-detail-dwqw.html?avId=";
                break;
            case 2000:
                shareUrl = "http://testapi.test-site.example/share/video-detail-dwqw.html?avId=";
                break;
            case 3000:
                shareUrl = "https://api.main-site.example/share/video-detail-dwqw.html?avId=";
                break;
        }
        return atServer(shareUrl);
    }

    /**
     * The initial value is overwritten by whichever case matches. At 3000 this is a plain-http
     * origin on a different host from the API, and getBaseUrl and getShareHost both return it.
     */
    public static String getWebHost() {
        String webhost = "http://testapi.test-site.example";
        switch (3000) {
            case 1000:
                webhost = "http://test.test-site.example";
                break;
            case 2000:
                webhost = "http://testapi.test-site.example";
                break;
            case 3000:
                webhost = "http://www.main-site.example";
                break;
        }
        return atServer(webhost);
    }

    /**
     * Another web origin, separate from both the API host and getWebHost at 3000. Like the others,
     * it passes through atServer, so xb.server replaces it whole, since it has no path.
     */
    public static String getAskWebHost() {
        String webhost = "http://test.test-site.example";
        switch (3000) {
            case 1000:
                webhost = "http://test.test-site.example";
                break;
            case 2000:
                webhost = "http://testapi.test-site.example";
                break;
            case 3000:
                webhost = "http://www.ask-site.example";
                break;
        }
        return atServer(webhost);
    }

}
