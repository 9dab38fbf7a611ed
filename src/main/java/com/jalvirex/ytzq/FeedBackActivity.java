/*
 * Runs a chat screen between the signed-in user and an online service contact, or inflates a
 * different layout when the client id is 88000000 or is_free is "1". In the chat case, onCreate
 * loads stored messages into IMMessageAdapter, wires the emoticon grid, presence label, input box
 * and send button, and starts a background poller. Each second the poller posts handler messages:
 * one moves a single incoming message from Process21003Work's queue into the list, and the other
 * refreshes both presence labels from IMHelper. onStop halts polling through a static flag, and
 * onStart starts a fresh poller. send() stores an outgoing message, shows it and queues a copy
 * with IMMessageManage.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.db.common.dao.IMMessageDao;
import com.jalvirex.db.common.entity.IMMessage;
import com.jalvirex.im.IMMessageManage;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.im.work.Process21003Work;
import com.jalvirex.reactor.util.IMMessageComparator;
import com.jalvirex.ytzq.adapters.IMFaceAdapter;
import com.jalvirex.ytzq.adapters.IMMessageAdapter;
import com.jalvirex.ytzq.beans.User;
import com.jalvirex.ytzq.helpers.Constants;
import com.jalvirex.ytzq.helpers.DateHelper;
import com.jalvirex.ytzq.helpers.StringHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FeedBackActivity extends BaseActivity {
    private Button submitButton;
    private EditText content;
    private ListView im_message_panel;
    private IMMessageDao immessageDao;
    private GridView gridview;
    private Button faceBtn;
    private RelativeLayout faceRl;
    private static boolean isStop = false;

    private IMMessageAdapter adapter;
    RelativeLayout.LayoutParams lp;
    private TextView im_tg_show;
    private TextView im_show;
    InputMethodManager input;
    private Display display;


    private boolean faceCollapsed = true;
    /**
     * Written on the main thread and read by the poller on every loop pass; volatile makes a
     * replacement visible, so a superseded poller stops on its next check.
     */
    private volatile Thread pollThread;
    private boolean isNeedClearMsg = true;


    /**
     * Created with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread, where views and the adapter may be touched.
     */
    private final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 1) {
                    // The poller sends at most one what=1 per pass, and each removes one element,
                    // so a backlog of queued messages reaches the list at about one per second.
                    ConcurrentLinkedQueue<IMMessage> msgQueue = Process21003Work
                            .getMsgQueue();
                    IMMessage immessage = msgQueue.poll();
                    adapter.addMessage(immessage);
                } else if (msg.what == 2) {
                    String tg_show = "";
                    String self_show = "";
                    // If the service contact's status matches none of the four values, tg_show
                    // stays empty and the label is blanked.
                    if (IMHelper.getRYX_IM_TG_ONLINE().equals(IMHelper.RYX_ONLINE)) {
                        tg_show = "在线服务（在线）";
                    } else if (IMHelper.getRYX_IM_TG_ONLINE().equals(IMHelper.RYX_OFFLINE) || IMHelper.getRYX_IM_TG_ONLINE().equals(IMHelper.RYX_HIDE)) {
                        tg_show = "在线服务（离线）";
                    } else if (IMHelper.getRYX_IM_TG_ONLINE().equals(IMHelper.RYX_BUSY)) {
                        tg_show = "在线服务（繁忙）";
                    }
                    if (IMHelper.getRYX_IM_ONLINE().equals(IMHelper.RYX_ONLINE)) {
                        self_show = "在线";
                    } else if (IMHelper.getRYX_IM_ONLINE().equals(IMHelper.RYX_OFFLINE)) {
                        // The im_show click listener compares against this exact text, so the two
                        // strings must change together.
                        self_show = "离线（点击重新登录）";
                    }

                    im_tg_show.setText(tg_show);
                    im_show.setText(self_show);

                }

            }

        }
    };


    private boolean run = true;

    /**
     * Polls about once a second until the static isStop flag is set by onStop, or until a newer
     * poller takes its place in pollThread. isStop is shared by every instance of this activity.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            //添加队列监听
            Process21003Work.initMsgQueue();
            while (!isStop && pollThread == Thread.currentThread()) {
                ConcurrentLinkedQueue<IMMessage> msgQueue = Process21003Work.getMsgQueue();
                // peek only checks for a message; the handler removes it on the main thread.
                if (msgQueue.peek() != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                // Sent on every pass, so a label set elsewhere, such as the login-in-progress
                // text, is overwritten within about a second.
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Static, so this ends the loop of every instance's poller on its next check, after at
        // most one sleep of about 1000 ms.
        isStop = true;
        SystemHelper.d("FeedBackActivity--------------------onStop--" + isStop);
    }

    @Override
    public void onStart() {
        SystemHelper.d("FeedBackActivity--------------------onStart--" + isStop);
        User user = (User) ((MainApplication) getApplication()).getSessionData("com.jalvirex.ytzq.user");
        // Restarts polling only for users that onCreate gave the chat layout, whose is_free is "0"
        // and who have a non-empty IM login code.
        if (user != null && !"88000000".equals(user.getClientId()) && "0".equals(user.getIs_free())) {
            if (!user.getIm_login_code().equals("")) {
                isStop = false;
                // After onCreate this replaces the thread it started; the older one then finds
                // pollThread no longer equals itself and exits, so only one poller keeps running.
                pollThread = new Thread(task);
                pollThread.start();
                isNeedClearMsg = false;
            }
        }


        SystemHelper.d("FeedBackActivity--------------------onResume--" + isStop);
        super.onStart();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemHelper.d("FeedBackActivity--------------------onCreate--" + isStop);
        User user = (User) ((MainApplication) getApplication()).getSessionData("com.jalvirex.ytzq.user");
        // Users failing this test get the alternate layout, and none of the chat fields are
        // assigned.
        if (user != null && !"88000000".equals(user.getClientId()) && !"1".equals(user.getIs_free())) {
            defaultInflater.inflate(R.layout.layout_feedback, container, true);
            submitButton = (Button) container.findViewById(R.id.button_feedback_submit);
            content = (EditText) findViewById(R.id.editText_feedback_content);
            im_tg_show = (TextView) findViewById(R.id.im_tg_isonline_tv);
            im_show = (TextView) findViewById(R.id.im_isonline_tv);
            faceBtn = (Button) findViewById(R.id.face_btn);
            faceRl = (RelativeLayout) findViewById(R.id.face_im_rl);
            mainFooter.setVisibility(View.GONE);
            //加载聊天数据
            immessageDao = new IMMessageDao(this);
            // Fetches the newest 100 records by record_date. Without the descending order the
            // limit would keep the oldest ones. Before the IM login the id is null, which SQLite
            // refuses as an argument; as "null" it finds no record.
            List<IMMessage> msgList = immessageDao.find(new String[]{"owner_id",
                            "send_id", "receive_id", "content", "record_date", "sign"},
                    "owner_id=? and receive_id=? ", new String[]{String.valueOf(IMHelper.getRYX_IM_ID()),
                            IMHelper.getRYX_IM_TG_ID()}, null, null, "record_date desc", "100");
            // Reorders the descending query result with IMMessageComparator before it reaches the
            // adapter.
            Collections.sort(msgList, new IMMessageComparator());
            adapter = new IMMessageAdapter(this);
            adapter.addMessages(msgList);
            im_message_panel = (ListView) findViewById(R.id.im_message_panel);
            im_message_panel.setAdapter(adapter);

            gridview = (GridView) findViewById(R.id.im_face_gv);
            // Grid positions line up with Constants.mImageIds, which the click handler below
            // indexes by the same position.
            gridview.setAdapter(new IMFaceAdapter(this, Constants.mImageIds));

            input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            //表情点击
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            Constants.mImageIds[position]);
                    ImageSpan imageSpan = new ImageSpan(FeedBackActivity.this, bitmap);
                    // For position 3 the text is "[face:3]" (8 chars) and the span covers 0 to 8;
                    // send() reads toString(), which drops the span, so this token is the text
                    // that is sent.
                    String faceText = "[face:" + position + "]";
                    SpannableString spannableString = new SpannableString(faceText);
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the image span.
                    spannableString.setSpan(imageSpan, 0, faceText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.append(spannableString);


                }
            });


            im_show.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        // Both conditions must hold: the label shows the offline text set by the
                        // handler, and IMHelper reports no login, which send() also clears when
                        // the network is gone.
                        if ("离线（点击重新登录）".equals(im_show.getText().toString()) && !IMHelper.isIM_IS_LOGINED()) {
                            // Temporary: the next status tick writes the online or offline text
                            // back from IMHelper.
                            im_show.setText("登录中");
                            Intent imintent = new Intent(FeedBackActivity.this, IMService.class);
                            startService(imintent);
                            FeedBackActivity.this.showShortTip("正在启动在线服务，请稍后！");
                        }

                    } else {
                        FeedBackActivity.this.showTip(FeedBackActivity.this
                                .getResources().getString(
                                        R.string.network_noavailable));
                    }
                }
            });

            display = getWindowManager().getDefaultDisplay();

            faceBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    lp = (RelativeLayout.LayoutParams) faceRl
                            .getLayoutParams();
                    // faceCollapsed true means the panel is currently collapsed and this click expands
                    // it.
                    if (faceCollapsed) {
                        // Sizes the panel to two fifths of the display height; for a 1920 px tall
                        // display that is 1920 * 2 / 5 = 768 px.
                        lp.height = (display.getHeight()) * 2 / 5;
                        faceRl.setLayoutParams(lp);
                        faceCollapsed = false;
                        // Hides the keyboard while the panel is open; the collapse branch shows it
                        // again on the input box.
                        input.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        lp.height = 0;
                        faceRl.setLayoutParams(lp);
                        faceCollapsed = true;
                        input.showSoftInput(content, 0);
                    }

                }
            });
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    lp = (RelativeLayout.LayoutParams) faceRl
                            .getLayoutParams();

                    // Tapping the input only collapses an open panel and never expands it, so the
                    // keyboard and panel are not shown together by this path.
                    if (!faceCollapsed) {
                        lp.height = 0;
                        faceRl.setLayoutParams(lp);
                        faceCollapsed = true;
                    }

                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    send();
                }
            });


            pollThread = new Thread(task);
            pollThread.start();


        } else {
            defaultInflater.inflate(R.layout.layout_feedback_forfree, container, true);
            resumeTitle("在线服务");
        }


    }


    private void send() {
        // Trimmed first, so input of only spaces counts as empty and nothing is stored or sent.
        String contentString = content.getText().toString().trim();
        if (StringHelper.isEmpty(contentString)) {
            showTip("您输入的内容为空");
            return;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            // Gated on IMHelper's own-status value, the same one the handler shows in im_show.
            if (IMHelper.getRYX_IM_ONLINE().equals(IMHelper.RYX_ONLINE)) {
                IMMessage imMessage = new IMMessage();
                imMessage.setOwner_id(Integer.valueOf(IMHelper.getRYX_IM_ID()));
                imMessage.setReceive_id(Integer.valueOf(IMHelper.getRYX_IM_TG_ID()));
                imMessage.setSend_id(Integer.valueOf(IMHelper.getRYX_IM_ID()));
                imMessage.setRecord_date(DateHelper.formatDate(new Date()));
                imMessage.setContent(contentString);
                // Sign 1 is set on messages built here for sending; the stored rows and adapter
                // receive the same object.
                imMessage.setSign(1);
                // Saved and shown before being queued, so the message appears locally whatever
                // IMMessageManage later does with it.
                immessageDao.insert(imMessage);
                adapter.addMessage(imMessage);
                com.jalvirex.im.Message message = new com.jalvirex.im.Message();
                message.setContent(contentString);
                message.setSend_id(IMHelper.getRYX_IM_ID());
                message.setReceive_id(IMHelper.getRYX_IM_TG_ID());
                // The network copy carries only content and the two ids; the date and sign stay on
                // the local record.
                IMMessageManage.addMessage(message);
                // Cleared only on this path, so a refused or offline attempt keeps the typed text
                // for a retry.
                content.setText("");
            } else {
                showTip("您的在线服务已离线，请点击重新登录。");
                return;
            }
        } else {
            // Marks both sides offline and logged out; within about a second the handler shows the
            // offline labels, which makes im_show clickable for a relogin.
            IMHelper.setRYX_IM_ONLINE(IMHelper.RYX_OFFLINE);
            IMHelper.setIM_IS_LOGINED(false);
            IMHelper.setRYX_IM_TG_ONLINE(IMHelper.RYX_OFFLINE);
            showTip(getResources().getString(R.string.network_noavailable));
        }
    }


}
