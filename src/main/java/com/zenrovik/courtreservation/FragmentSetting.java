/*
 * Shows a settings page whose four rows each open WebViewActivity2 with a title, fixed text and a
 * link. The about and contact links come from the server. The view is built in onCreateView, which
 * first loads the links cached in shared preferences and then wires the rows. Each time the pager
 * makes the page visible, getSettings requests fresh settings and writes them back to the same
 * preferences and fields. The click handler reads those fields, so a tap before any response
 * returns uses the cached links, or empty strings on a first run.
 */
package com.zenrovik.courtreservation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zenrovik.courtreservation.api_model.setting.GetSetting;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSetting extends Fragment implements View.OnClickListener  {

    /**
     * These four rows are the only views this class reads; initUI binds them and makes this
     * fragment the click listener of each.
     */
    private LinearLayout txt_buyRules, txt_sendComplain, txt_aboutUs, txt_contactUs;
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    private Dialog loadDialog;
    private Dialog dialog;
    private View mView;
    /**
     * Each link starts empty, is then replaced from the preference cache in onCreateView and is
     * replaced again after each successful response; onClick reads only about_url and contact_url.
     */
    private String about_url = "", contact_url = "", telegram_url = "", insta_url = "";
    private Context mContext;
    /**
     * This flag is set when the page is marked visible before its view exists, so onCreateView can
     * make the fetch that setUserVisibleHint had to skip.
     */
    private boolean visibleBeforeView = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager, as onCreateView expects.
        mView = inflater.inflate(R.layout.fragment_settings, container, false);

        mContext = getActivity();

        // Above API level 8 this removes every StrictMode check for the calling thread, the main
        // thread, so disk or network work done there is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        // The private file "key" is shared with whatever else reads these preference names, so
        // cached links from an earlier run are available before any request returns.
        mShared = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE);
        mEditor = mShared.edit();

        // A missing key reads as an empty string, so on a first run the links stay empty until a
        // request succeeds.
        about_url = mShared.getString("about_url", "");
        contact_url = mShared.getString("contact_url", "");
        telegram_url = mShared.getString("telegram_url", "");
        insta_url = mShared.getString("insta_url", "");

        // The rows and loadDialog must exist before getSettings runs, because it shows loadDialog
        // at once.
        initUI();
        if (visibleBeforeView) {
            getSettings();
        }

        return mView;
    }

    /**
     * This runs whenever the pager reports the page as visible, so the settings are fetched again
     * on each visit. It relies on loadDialog and mShared being set by onCreateView, so a page marked
     * visible before its view is made (a pager's first page) is fetched by onCreateView instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)   //For get APIs in first time  open fragment
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Any later call resets this flag, so a hint of false that arrives before the view is
        // built cancels the pending fetch.
        visibleBeforeView = isVisibleToUser && mView == null;
        if (isVisibleToUser && mView != null) {
            getSettings();
        }
    }

    private void getSettings() {
        // The token and nonce from this object are sent as the two arguments of getSetting.
        final Utility.MyTokenParam myTokenParam = Utility.newToken(getActivity());

        // The dialog shown here is dismissed on each of the three paths in the callback: success,
        // an error status and a transport failure.
        Utility.showLoadDialog(loadDialog,getActivity());

        // A new service proxy is made from the shared Retrofit client on every fetch.
        ApiInterfaceService mService = RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
        // The request runs off the main thread and, with Retrofit on Android, the callback below
        // runs on the main thread, where the view and preferences are touched.
        mService.getSetting(myTokenParam.getToken(),myTokenParam.getNonce()).enqueue(new Callback<GetSetting>() {
            @Override
            public void onResponse(Call<GetSetting> call, Response<GetSetting> response) {

                // The body carries the access token, so only the HTTP status is logged
                Log.e("setting_tab", String.valueOf(response.code()));

                if (response.isSuccessful()) {
                    loadDialog.dismiss();
                    try {

                        // The HTTP status and the code in the body are separate checks; only a
                        // body code of 200 updates anything, so any other code keeps the cached
                        // links.
                        if (response.body().getCode() == 200) {

                            // Each commit below writes that key to disk synchronously before the
                            // next put, so the preferences are updated in order.
                            SharedPreferences.Editor editor = mShared.edit();
                            // The returned token is stored under accessToken, replacing the
                            // earlier one for code that reads that preference name.
                            editor.putString("accessToken", response.body().getToken()).commit();

                            // If the server sends null for a link, putString removes the key, so
                            // the read-back below gives an empty string rather than the old link.
                            editor.putString("about_url", response.body().getData().getAboutUs()).commit();
                            editor.putString("contact_url", response.body().getData().getContactUs()).commit();

                            editor.putString("telegram_url", response.body().getData().getTelegram()).commit();
                            editor.putString("insta_url", response.body().getData().getInstagram()).commit();

                            // The links are read back from the preferences rather than taken
                            // straight from the body, so the fields always match what was stored,
                            // including the empty-string case for removed keys.
                            about_url = mShared.getString("about_url", "");
                            contact_url = mShared.getString("contact_url", "");
                            telegram_url = mShared.getString("telegram_url", "");
                            insta_url = mShared.getString("insta_url", "");

                        }

                    } catch (Exception e) {
                    }

                } else {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetSetting> call, Throwable t) {
                loadDialog.dismiss();
            }
        });

    }

    private void initUI() {

        txt_buyRules = mView.findViewById(R.id.txt_buyRules);
        txt_sendComplain = mView.findViewById(R.id.txt_sendComplain);
        txt_aboutUs = mView.findViewById(R.id.txt_aboutUs);
        txt_contactUs = mView.findViewById(R.id.txt_contactUs);

        // A single loadDialog is made for each view creation and reused by every fetch while that
        // view lives.
        loadDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);

        txt_buyRules.setOnClickListener(this);
        txt_sendComplain.setOnClickListener(this);
        txt_aboutUs.setOnClickListener(this);
        txt_contactUs.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A switch on R.id values compiles here because resource ids are constant in an
        // application module.
        switch (v.getId()) {
            // Each case builds the same three extras, url, title and html, which are the keys
            // WebViewActivity2 is given. FLAG_ACTIVITY_NEW_TASK is set on every intent.
            case R.id.txt_buyRules:
                intent = new Intent(getActivity(), WebViewActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The buy-rules and complaint rows use a fixed link and fixed text, so they do not
                // depend on the settings request.
                intent.putExtra("url", "https://google.com/");
                intent.putExtra("title", "قوانین خرید");
                intent.putExtra("html", "حداکثر 15 دقیقه زمان تا نهایی سازی خرید\n" +
                        "توجه نمایید كه از لحظه كلیك بر روی دکمه «خرید» تا خریداری كامل بلیط (ارتباط با سامانه بانكی و انجام كامل عملیات پرداخت وجه بلیط) حداكثر 15 دقیقه زمان خواهید داشت، چنانچه فرآیند خرید در این مدت صورت نپذیرد رزرو شما باطل شده و می\u200cبایست مجدد نسبت به رزرو بلیط اقدام نمایید.\n\n" +
                        "اطلاعات خود را به درستی وارد کنید\n" +
                        "خواهشمند است در طی فرآیند خرید دقت کافی را در درج صحیح اطلاعات مورد نیاز به کار ببندید چرا که در هنگام بروز مشکل، اطلاعات مندرج ملاک عمل قرار می\u200cگیرد و فرض بر درستی اطلاعات وارد شده است. همچنین تیکت اطلاعات ثبت شده را اطلاعات مرتبط با مالک بلیط تلقی می\u200cنماید.\n\n" +
                        "صدور بلیط در کوتاه ترین زمان در صورت بروز مشکل\n" +
                        "چنانچه در فرآیند خرید بلیط، خطایی ناشی از عملکرد تیکت صورت پذیرد تیکت موظف است بدون اخذ هزینه مازاد در کوتاهترین زمان نسبت به صدور بلیط برای خریدار اقدام نماید.\n\n" +
                        "پس از صدور بلیط امکان استرداد میسر نمی باشد\n" +
                        "کاربران می\u200cتوانند برای آگاهی از نحوه استفاده از بلیط، با واحد امور مشتریان تیکت تماس برقرار نمایند. پس از صدور بلیط، امكان استرداد وجه، بازگرداندن و یا تعویض بلیط، به هیچ نحو میسر نمی\u200cباشد.\n\n" +
                        "برگزارکنندگان مسئولیتی در خصوص بلیط ندارند\n" +
                        "مسئولیت حفظ و نگهداری بلیط بر عهده خریدار می\u200cباشد و برگزاركنندگان هیچگونه مسوولیتی در خصوص مفقود، مخدوش و كُپی شدن بلیط ندارند.\n\n" +
                        "چک شدن بلیط توسط بارکد\n" +
                        "توجه داشته باشید که ورود افراد به سالن از طریق چک نمودن بارکد مندرج بر روی بلیط صورت می\u200cپذیرد لذا جهت پرهیز از وقوع هرگونه پیشامد، دقت کافی را در چاپ یا ذخیره بلیط به صورت الکترونیکی به کار بندید.\n\n" +
                        "برخورد قانونی در صورت جعل بلیط\n" +
                        "در صورت مشاهده بلیط جعلی، دارنده آن به مرجع قضایی-انتظامی مستقر در محل برگزاری تحویل و با وی مطابق قانون برخورد خواهد شد.\n\n" +
                        "استفاده از بلیط در زمان معین\n" +
                        "فروش بلیط برنامه\u200cها در تاریخ معین شروع و به پایان خواهد رسید. بدیهی\u200cاست در صورت عدم استفاده از بلیط در زمان تعیین شده، بلیط فاقد اعتبار خواهد بود.\n\n" +
                        "مجوز های قانونی\n" +
                        "تمامی خدمات این سایت دارای مجوزهای لازم از مراجع مربوطه بوده و فعالیت این سایت تابع قوانین جمهوری اسلامی ایران میباشد.\n\n" +
                        "لغو یا موکول شدن رویداد به آینده\n" +
                        "در صورت لغو یا موکول به آینده شدن رویدادی که فرآیند بلیط فروشی آن انجام پذیرفته و یا در حال انجام است، استرداد مبلغ بلیط فقط در صورت تصمیم برگزارکنندگان رویداد از طریق این سایت میسر خواهد بود. در غیر اینصورت خریداران می\u200cبایستی جهت اطلاع از آخرین وضعیت و یا دریافت وجه واریزی خود با برگزارکننده رویداد تماس حاصل نمایند." +
                        "\n\nپس از طی فرآیند خرید، تیکت اطلاعات دقیق و کامل بلیط خریداری شده را در اختیار خریدار قرار میدهد.\n" +
                        "بلیط صادر شده قابل انتقال به غیر نمی\u200cباشد.");
                startActivity(intent);
                break;
            case R.id.txt_sendComplain:
                intent = new Intent(getActivity(), WebViewActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://google.com/");
                intent.putExtra("title", "ثبت شکایت/انتقادات");
                intent.putExtra("html", "ثبت شکایت/انتقادات");
                startActivity(intent);
                break;
            case R.id.txt_aboutUs:
                intent = new Intent(getActivity(), WebViewActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This link is the server value, or the cached one. It is an empty string if
                // neither exists yet, and the fixed text is sent alongside it.
                intent.putExtra("url", about_url);
                intent.putExtra("title", "درباره ما");
                intent.putExtra("html", "\u200f\u200fاپلیکیشن گوتنیس،اپلیکیشن رزرو آنلاین مجموعه های ورزشی/تفریحی در ایران است که\n" +
                        "امکان رزرو آنلاین انواع مجموعه های ورزشی/تفریحی همانند سالن سرپوشیده، زمین چمن، زمین تنیس، پینت بال و ... را برای شما ورزشکاران عزیز فراهم می نماید.\n" +
                        "\u200fامکانات نرم افزار:\n" +
                        "\u200f• امکان مشاهدی تصاویری از محیط مجموعه\n" +
                        "\u200f• امکان مشاهدی تایم های خالی، دارای تخفیف و رزرو آنها\n" +
                        "\u200f• مدیریت مجموعه ورزشی (برای مالکان مجموعه)\n" +
                        "\u200f و . . .\n" +
                        "\n\n" +
                        "این اپلیکیشن هم اکنون برای ورزشکاران شهر زنجان قابل دسترس بوده و به زودی در سایر شهرها و شهرستان ها شروع به کار خواهد کرد.");
                startActivity(intent);
                break;
            case R.id.txt_contactUs:
                intent = new Intent(getActivity(), WebViewActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The contact link follows the same rule as the about link: server value, then
                // cache, then an empty string.
                intent.putExtra("url", contact_url);
                intent.putExtra("title", "تماس با ما");
                intent.putExtra("html", "نشانی نمونه\n" +
                        "\n" +
                        "تلفن : ۰۰۰۰۰۰۰۰۰۰۰\n" +
                        "\n" +
                        "کدپستی : ۰۰۰۰۰۰۰۰۰۰\n" +
                        "\n" +
                        "ایمیل : info@company.example");
                startActivity(intent);
                break;

        }
    }
}
