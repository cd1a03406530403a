/*
 * Holds the server endpoint addresses as string constants, each formed by appending a path to
 * BASE_URL, so changing the server means editing that one field. The paths fall into three groups:
 * user account calls under appuser, task listing and submission under apptask, and notices under
 * appnotice. LOGIN is the only one of them containing appuser/login, which HttpUtil.post checks to
 * decide whether to attach the stored token.
 */
package com.galtalio.qg.qgzw.http;

/**========================================
 * Description : 接口地址
 * ========================================
 */
public class HttpUrl
{
    /**
     * The constructor does nothing; every member is a static constant, so no instance is needed to
     * use them.
     */
    public HttpUrl()
    {
    }

    //外网服务器
    public static final String BASE_URL = "https://service.example/qggovernment";
    //登陆
    public static final String LOGIN = BASE_URL + "/app/appuser/login";
    //判断token是否存在
    public static final String CHECKTOKEN = BASE_URL + "/app/appuser/checkToken";
    //查询用户信息
    public static final String USERINFO = BASE_URL + "/app/appuser/selUserInfo";
    //查询版本更新
    public static final String CHECKUPDATE = BASE_URL + "/app/appuser/serVersion";
    //查询现有任务
    public static final String NOWTASK = BASE_URL + "/app/apptask/selNowTasks";
    //查询历史任务
    public static final String HISTASK = BASE_URL + "/app/apptask/selHisTasks";
    //查询集体事件任务
    public static final String COLLECTTASKTITLE = BASE_URL + "/app/apptask/selCollectTaskTitle";
    //查询集体事件任务详情
    public static final String COLLECTTASKINFO = BASE_URL + "/app/apptask/selCollectTaskInfo";
    //查询配送任务
    public static final String DISTRIBUTIONTASKTITLE = BASE_URL + "/app/apptask/selDistributionTaskTitle";
    //查询配送任务详情
    public static final String DISTRIBUTIONTASKINFO = BASE_URL + "/app/apptask/selDistributionTaskInfo";
    //查询实时任务详情
    public static final String REALTIMETASKINFO = BASE_URL + "/app/apptask/selRealTimeTaskInfo";
    //添加集体任务审批
    public static final String ADDCOLLECTTASK = BASE_URL + "/app/apptask/addCollectTask";
    //添加实时任务审批
    public static final String ADDREALTIMETASK = BASE_URL + "/app/apptask/addRealTimeTask";
    //添加配送任务审批
    public static final String ADDDISTRIBUTIONTASK = BASE_URL + "/app/apptask/addDistributionTask";
    //查询通知公告
    public static final String NOTICELIST = BASE_URL + "/app/appnotice/selNotices";
    //查询通知公告详情
    public static final String NOTICEINFO = BASE_URL + "/app/appnotice/selNoticeInfo";

}
