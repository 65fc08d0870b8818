/*
 * Shows a fixed privacy-policy screen that has no input or saved state. onCreate runs the steps in
 * a fixed order: it inflates the layout, has xUtils fill the three annotated view fields, sets the
 * title, makes the left button close the screen, and renders the policy HTML into the text view.
 * The other lifecycle overrides only pass through to BaseActivity.
 */
package cn.com.dorvotro.logistics.business.dispatch.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Keeps all BaseActivity behaviour; its own work is done in onCreate, and nothing is read from the
 * launching intent.
 */
public class PrivacyActivity extends BaseActivity {

    /**
     * Stays null until x.view().inject runs in onCreate, so touching this field before that call
     * throws a NullPointerException; the same holds for the other two view fields.
     */
    @ViewInject(R.id.btnLeft)
    Button btnLeft;

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    @ViewInject(R.id.tvText)
    TextView tvText;

    /**
     * Everything is set up here once, and setContentView must come before the injection below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before the injection, because the injector resolves each annotated id
        // against this inflated layout; a missing id leaves its field null.
        setContentView(R.layout.privacy_activity);
        // Assigns every @ViewInject field in this object from the current layout, which is why the
        // lines below can use the fields.
        x.view().inject(this);
        // The title is a literal string in code, so it is not looked up from string resources.
        tvTitle.setText("隐私政策");
        // The left header button acts as a back button for this screen.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity so it leaves the back stack; nothing is returned to the
                // caller.
                finish();
            }
        });
        // Html.fromHtml treats the "\n" characters as ordinary whitespace and collapses them, so
        // only the <br> tags break lines. The &nbsp; runs survive that collapsing and act as
        // visible spacer lines. The <b> spans render the sensitive-information sentences in bold.
        tvText.setText(Html.fromHtml("<p>个人信息保护及隐私政策<br>\n" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br>\n" +
                "更新日期：2021.09.15<br>\n" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br>\n" +
                "生效日期：2021.09.15<br>\n" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br>\n" +
                "开发者名称：示例物流科技有限公司<br>\n" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br>\n" +
                "本软件尊重并保护所有使用服务用户的个人隐私权。为了向您提供更好、更个性化的产品和服务，当您使用以下服务、功能或设置时，我们将按照本政策收集、使用、共享和保护您的个人信息。本软件将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。<br>\n" +
                "本隐私政策将向您说明示例司机每项功能可能收集的个人信息范围、收集目的、收集方式、拒绝提供相关信息可能导致的后果以及我们可能需要调取的手机权限、对应的业务功能、调用目的、关闭相应权限的方式。<br>\n" +
                "本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。<br>\n" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br>\n" +
                "本政策的目录如下：<br>\n" +
                "1.个人信息的定义与范围<br>\n" +
                "2.个人信息的收集和使用<br>\n" +
                "3.信息披露<br>\n" +
                "4.信息存储和交换<br>\n" +
                "5.信息安全<br>\n" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br>\n" +
                "1.个人信息的定义与范围<br>\n" +
                "个人信息，是指以电子或者其他方式记录的能够单独或者与其他信息结合识别自然个人身份的各种信息，在本隐私政策中涉及的个人信息包括：姓名、昵称、手机号码、用户密码、位置信息、运单信息、日志信息、设备信息。<br>\n" +
                "2.个人信息的收集和使用<br>\n" +
                "为了保障示例调度服务的正常进行，实现登录、派车等核心功能以及其他功能，我们将收集和使用您在使用服务时主动提供的及接受服务过程中产生的个人信息，我们将详细向您说明业务功能所收集的个人信息、收集方法、收集目的及拒绝提供的后果。<br>\n" +
                "a)登录功能。您登录软件时，我们需要获取手机的MAC或IMEI地址，以便您在另1台设备登录时，我们对您进行安全提醒。<b>其中MAC或IMEI地址属于个人敏感信息，收集目的是保障您的账户只在登录过的设备上登录，从而保障您的账号安全。</b>如果您拒绝软件获取此信息，您的账号在另1台设备登录时，将不会收到安全提醒。<br>\n" +
                "b)定位功能。您登录软件后，软件首页会展示您的位置，并将您的位置信息上传到服务器。<b>其中位置信息属于个人敏感信息，收集目的是向您展示附近的车辆，让您指派距离最近的车辆。</b>如果您关闭定位功能，您可能会指派远距离的车辆。<br>\n" +
                "c)拍照、读取相册功能。您在监管运单运输过程中，会将运单的纸质单据进行拍照。<b>软件请求调用相机的拍照和读取相册功能，收集目的是方便您上传运输凭证。</b>如果您拒绝此权限，可能会增加您与运输公司的沟通成本。<br>\n" +
                "d)微信分享功能。您完成运输任务后，需要将运单信息发送给微信的领导。<b>软件会请求软件安装列表权限。其中软件安装列表信息属于个人敏感信息，我们收集信息的目的是检查您手机上是否安装了微信。在微信已安装的情况下，软件提供了微信分享功能，可以将运单信息分享到微信好友，方便快捷。</b>如果您拒绝软件的软件安装列表权限，可能无法使用微信分享功能。我们使用了第三方（上海游昆信息技术有限公司，以下称“MobTech”）MobTech&nbsp;SDK服务为您提供微信分享功能。为了顺利实现该功能，您需要授权MobTechSDK提供对应的服务;在您授权后，MobTech将收集您相关的个人信息。关于MobTech所收集的信息种类、用途、个人信息保护的规则及退出机制等，详见MobTech官网（www.mob.com）上的隐私政策&nbsp;（www.mob.com/about/policy）条款。<br>\n" +
                "e）接收运单消息功能。司机取消任务后，我们通过极光推送给您发送消息。您收到运单消息的即时通知，<b>软件会在您登录后，收集设备信息、地理位置、网络信号这些信息，收集目的是用于及时准确向您推送运单消息。极光推送承诺对您的个人敏感信息采用替换、去标识、匿名化方式对个人信息进行脱敏展示。极光推送隐私政策地址：https://www.jiguang.cn/license/privacy。如果您拒绝查看设备信息、地理位置权限，可能您不能及时收到运单消息。</b><br>\n" +
                "3.信息披露<br>\n" +
                "a)本软件不会将您的信息披露给不受信任的第三方。<br>\n" +
                "b)根据法律的有关规定，行政或司法机构的要求，向行政、司法机构披露。<br>\n" +
                "c)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露。<br>\n" +
                "4.信息存储和交换<br>\n" +
                "本软件收集的有关您的信息和资料将保存在本软件及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区，进行访问、存储和展示。<br>\n" +
                "5.信息安全<br>\n" +
                "a)在使用本软件进行操作时，您不可避免的要向对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，请您立即联络本软件客服，以便本软件采取相应措施。</p>"));
    }

    /**
     * These three overrides only call super and add no behaviour of their own, so BaseActivity's
     * lifecycle handling runs unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
