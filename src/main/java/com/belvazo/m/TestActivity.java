/*
 * Demonstrates the calls a game makes into the BelvaZoCore SDK: it initializes the SDK when the
 * screen is created, then turns button taps into login, account switch, payment, exit and config
 * requests. Each request passes an SQResultListener whose callbacks show the result in a toast or
 * the log. Two more listeners registered in onCreate react to account changes the SDK starts
 * itself. Every lifecycle, activity-result, new-intent and permission callback is forwarded to the
 * same SDK singleton after the superclass runs. APMS instrumentation calls bracket the create,
 * resume, restart and start phases. The back key opens the SDK exit dialog instead of closing the
 * screen.
 */
package com.belvazo.m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.sq.data.R;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.utils.ZipString;

/**
 * SDK接入示例界面：初始化、登录、切换账号、支付、退出等接口的调用演示
 */

public class TestActivity extends Activity implements View.OnClickListener {
    private String appkey = "YOUR_APP_KEY";
    /**
     * Becomes true only inside the init success callback; nothing here resets it.
     */
    private boolean isInitSuccess = false;
    /**
     * Filled only when the config button is tapped and read right after to build the toast text.
     */
    private SQAppConfig config = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the performance trace before super.onCreate, so the whole creation counts;
        // onActivityCreateEnd at the end of this method closes it.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sy37_account_dialog);
        // All nine views registered here share this activity as their listener, so onClick must
        // tell them apart by view id.
        findViewById(R.id.progressbar).setOnClickListener(this);
        findViewById(R.id.et_share_system_content).setOnClickListener(this);
        findViewById(R.id.sourcelistView).setOnClickListener(this);
        findViewById(R.id.webviewLayout).setOnClickListener(this);
        findViewById(R.id.webviewTime).setOnClickListener(this);
        findViewById(R.id.tv_permission_desc).setOnClickListener(this);
        findViewById(R.id.llPolicy).setOnClickListener(this);
        findViewById(R.id.sy37_reg_clause_text).setOnClickListener(this);
        findViewById(R.id.sy37_reg_clause_view).setOnClickListener(this);
        Log.e("hhhh","哈哈哈2=appid="+ZipString.json2ZipString("YOUR_APP_ID"));
        Log.e("hhhh","哈哈哈2=appkey="+ZipString.json2ZipString("YOUR_PRIVATE_KEY"));
        // Initialization reports back through the listener rather than a return value, so code
        // after this call runs before the outcome is known.
        BelvaZoCore.getInstance().init(this, appkey, new SQResultListener() {

            @Override
            public void onSuccess(Bundle extra) {
                BelvaZoCore.sendLog("初始化成功，在cp层回调了");
                // Written from the callback; other code sees true only after the SDK reports
                // success.
                isInitSuccess = true;
                Toast.makeText(TestActivity.this,"初始化成功！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailture(int code, String msg) {
                Toast.makeText(TestActivity.this,"初始化失败",Toast.LENGTH_SHORT).show();
            }
        });

        // 切换账号回调监听
        BelvaZoCore.getInstance().setSwitchAccountListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle extra) {
                // Bundle.getString returns null for a missing key, and string concatenation prints
                // such a field as "null" instead of failing.
                Toast.makeText(
                        TestActivity.this,
                        "悬浮窗切换账号成功:\n token:" + extra.getString("token") + "\n userid:"
                                + extra.getString("userid") + "\n username:" + extra.getString("username")
                        + "\n gid:"+ extra.getString("gid")+ "\n pid:"+ extra.getString("pid"),
                        Toast.LENGTH_LONG).show();
                // TODO 处理游戏逻辑，比如通知服务端切换角色
            }

            @Override
            public void onFailture(int code, String msg) {
                // Logs the failure code and message through the SDK before showing the message to
                // the user.
                BelvaZoCore.sendLog(code + "msg: " + msg);
                Toast.makeText(TestActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
        //回到游戏登录界面
        BelvaZoCore.getInstance().setBackToGameLoginListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle gameBundle) {
                Toast.makeText(TestActivity.this,"回到游戏登录界面",Toast.LENGTH_LONG).show();
                // Rather than only reporting the return to the login screen, the handler
                // immediately opens the SDK account change flow, so the player is prompted to pick
                // an account again.
                BelvaZoCore.getInstance().changeAccount(TestActivity.this, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle extra) {
                        // Shows the same five fields as the login button does.
                        Toast.makeText(
                                TestActivity.this,
                                "登陆成功:\n token:" + extra.getString("token") + "\n userid:"
                                        + extra.getString("userid") + "\n username:" + extra.getString("username")
                                + "\n gid:"+ extra.getString("gid")+ "\n pid:"+ extra.getString("pid"),
                                Toast.LENGTH_LONG).show();
                        // TODO 处理游戏逻辑，比如通知服务端切换角色
                    }
                    @Override
                    public void onFailture(int code, String msg) {
                        // A failed account change here is only printed to standard output; unlike
                        // the outer failure handler, no toast is shown.
                        System.out.println(msg);
                    }
                });
            }
            @Override
            public void onFailture(int code, String msg) {
                System.out.println(msg);
                Toast.makeText(TestActivity.this,msg,Toast.LENGTH_LONG).show();
            }
        });
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * 生命周期方法转发给SDK
     */
    @Override
    protected void onResume() {
        // Marks the start of the resume phase for performance tracing; onActivityResumeEnd closes
        // it after both the framework and the SDK have resumed.
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The SDK is told about resume after super.onResume, matching the order used by the other
        // forwarded lifecycle methods.
        BelvaZoCore.getInstance().onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each of these lifecycle forwards calls super first and then the SDK, keeping the
        // framework state current before the SDK reacts.
        BelvaZoCore.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BelvaZoCore.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BelvaZoCore.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results of activities the SDK started back to it; without this its flows that
        // wait on another screen would never see the result.
        BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands intents that arrive while this activity already exists to the SDK.
        BelvaZoCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {
        // Chooses the SDK call by the id of the tapped view; each case ends with break so only one
        // request runs per tap.
        switch (view.getId()) {
            case R.id.progressbar: // 登录
                // Success delivers the session token, user id, user name, gid and pid in the
                // Bundle.
                BelvaZoCore.getInstance().login(this, new SQResultListener() {

                    @Override
                    public void onSuccess(Bundle extra) {
                        Toast.makeText(
                                TestActivity.this,
                                "登陆成功:\n token:" + extra.getString("token") + "\n userid:"
                                        + extra.getString("userid") + "\n username:" + extra.getString("username")
                        + "\n gid:"+ extra.getString("gid")+ "\n pid:"+ extra.getString("pid"),
                                Toast.LENGTH_LONG).show();
                        // TODO 处理游戏逻辑，比如通知服务端做角色登录或初始化
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        System.out.println(msg);
                        Toast.makeText(TestActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.et_share_system_content:// 切换账号
                // The player starts the switch here, while the listener set in onCreate covers
                // switches started from the floating window.
                BelvaZoCore.getInstance().changeAccount(this, new SQResultListener() {

                    @Override
                    public void onSuccess(Bundle extra) {
                        Toast.makeText(
                                TestActivity.this,
                                "主动切换账号成功:\n token:" + extra.getString("token") + "\n userid:"
                                        + extra.getString("userid") + "\n username:" + extra.getString("username")
                        + "\n gid:"+ extra.getString("gid")+ "\n pid:"+ extra.getString("pid"),
                                Toast.LENGTH_LONG).show();
                        // TODO 处理游戏逻辑，比如通知服务端切换角色
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        System.out.println(msg);
                        Toast.makeText(TestActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.sourcelistView:
                // All twelve arguments are fixed sample values passed by position; onSuccess means
                // only that the request was started, not that payment went through.
                BelvaZoCore.getInstance().pay(this, "2011213", "30元月卡", "金币", "99999", "铁马金戈", "CP扩展字段",
                        "2814575458963490587", "轩辕天涯", 44,30f,10, new SQResultListener() {

                            @Override
                            public void onSuccess(Bundle extra) {
                                Toast.makeText(TestActivity.this, "成功发起充值请求(充值结果以服务端为准)",
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailture(int code, String msg) {
                                Toast.makeText(TestActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });

                break;
            case R.id.sq_ll_customer_root_view:
                // Uses the same listener shape as the first payment but a second set of fixed
                // order values.
                BelvaZoCore.getInstance().pay(this, "2011213", "60钻石", "金币", "S001", "铁马金戈", "CP扩展字段", "RID0001", "路人甲", 1,6f,10,
                        new SQResultListener() {

                            @Override
                            public void onSuccess(Bundle extra) {
                                Toast.makeText(TestActivity.this, "成功发起充值请求(充值结果以服务端为准)",
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailture(int code, String msg) {
                                Toast.makeText(TestActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case R.id.tv_permission_desc:// 显示退出界面
                // 登出
                BelvaZoCore.getInstance().showExitDailog(this, new SQResultListener() {

                    @Override
                    public void onSuccess(Bundle extra) {
                        // TODO 游戏登出处理
                        // 回调，登出成功，游戏登出账号并处理游戏逻辑，比如退出游戏、清理游戏缓存等

                        Toast.makeText(TestActivity.this, "登出完成，请处理游戏逻辑(例如清理资源、退出游戏等)",
                                Toast.LENGTH_LONG).show();
                        // Ends the whole process at once rather than finishing the activity.
                        System.exit(0);
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        // 回调，登出取消，根据需要游戏是否做处理
                        Toast.makeText(TestActivity.this, "取消登出，则不做退出处理，继续游戏", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.llPolicy:
                // Reads the SDK config on demand, so the toast reflects whatever the SDK holds at
                // tap time.
                config = BelvaZoCore.getInstance().getAppConfig();
                Toast.makeText(TestActivity.this, "gid:" + config.getGameid() + " \npid:" + config.getPartner() + "\nrefer:" + config.getRefer(), Toast.LENGTH_LONG).show();
                break;
            case R.id.sy37_reg_clause_text:
                // Builds an HMS IAP request whose type field is set before it is sent.
                StartIapActivityReq req = new StartIapActivityReq();
                req.setType(2);
                // The call returns a Task at once; the outcome arrives only through the listeners
                // chained below.
                Task<StartIapActivityResult> startIapActivityResultTask = Iap.getIapClient(TestActivity.this).startIapActivity(req);
                startIapActivityResultTask.addOnSuccessListener(new OnSuccessListener<StartIapActivityResult>() {
                    @Override
                    public void onSuccess(StartIapActivityResult startIapActivityResult) {
                        Log.i("startIapActivity","onSuccess");
                        // Launches the activity carried by the result only when a result object is
                        // present; otherwise the success is just logged.
                        if (startIapActivityResult != null) {
                            startIapActivityResult.startActivity(TestActivity.this);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failure is logged without the exception details.
                        Log.e("startIapActivity","onFailure");
                    }
                });
                break;

            case R.id.sy37_reg_clause_view:
                // Repeats the call in the earlier sq_ll_customer_root_view case with identical
                // arguments.
                BelvaZoCore.getInstance().pay(this, "2011213", "60钻石", "金币", "S001", "铁马金戈", "CP扩展字段", "RID0001", "路人甲", 1,6f,10,
                        new SQResultListener() {

                            @Override
                            public void onSuccess(Bundle extra) {
                                Toast.makeText(TestActivity.this, "成功发起充值请求(充值结果以服务端为准)",
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailture(int code, String msg) {
                                Toast.makeText(TestActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case R.id.webviewLayout:
                // Asks HMS IAP whether sandbox testing is active; success is only logged and the
                // result's contents are not read.
                Task<IsSandboxActivatedResult> isSandboxActivatedTask = Iap.getIapClient(TestActivity.this).isSandboxActivated(new IsSandboxActivatedReq());
                isSandboxActivatedTask.addOnSuccessListener(new OnSuccessListener<IsSandboxActivatedResult>() {
                    @Override
                    public void onSuccess(IsSandboxActivatedResult result) {
                        BaseBelvaZoCore.sendLog("isSandboxActivated success");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Sends the exception message through the SDK log before the local error
                        // log line.
                        BaseBelvaZoCore.sendLog(e.getMessage());
                        // Obtain the error information.
                        Log.e("IAP", "isSandboxActivated fail");
                        // Only an IapApiException carries a status code, so the cast is guarded by
                        // the type check.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException)e;
                            apiException.getStatusCode();
                        }
                    }
                });
                break;

            // Any other id lands here and does nothing, including webviewTime, which onCreate
            // registers but no case handles.
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission answers on to the SDK so it can continue any permission request it
        // made.
        BelvaZoCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes to the default handling below.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Same dialog and callbacks as the exit button in onClick, so confirming also ends the
            // process.
            BelvaZoCore.getInstance().showExitDailog(this,
                    new SQResultListener() {
                        @Override
                        public void onSuccess(Bundle extra) {
                            // TODO 游戏登出处理
                            // 回调，登出成功，游戏登出账号并处理游戏逻辑，比如退出游戏、清理游戏缓存等

                            Toast.makeText(TestActivity.this,
                                    "登出完成，请处理游戏逻辑(例如清理资源、退出游戏等)",
                                    Toast.LENGTH_LONG).show();
                            System.exit(0);
                        }

                        @Override
                        public void onFailture(int code, String msg) {
                            // 回调，登出取消，根据需要游戏是否做处理
                            Toast.makeText(TestActivity.this, "取消登出，则不做退出处理，继续游戏",
                                    Toast.LENGTH_LONG).show();
                        }
                    });

            // Returning true consumes the back press, so the activity is not finished by default;
            // closing happens only through the dialog.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        // Wraps super.onRestart with begin and end marks for performance tracing.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // Brackets super.onStart the same way, so the start phase is timed too.
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
