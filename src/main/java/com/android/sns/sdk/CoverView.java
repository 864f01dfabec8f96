/*
 * Builds a full-screen cover over an activity's content that shows app and publishing details and
 * keeps the start button locked until a privacy checkbox is ticked. The constructor inflates the
 * layout and makes it swallow touches. bindViews then fills each @BindView field by looking up its
 * id in the inflated tree, and registers this object as click listener on every ImageButton it
 * finds. show styles each view from the config JSON (the drawable, txtColor, txtSize and logo
 * objects and the title flag) and attaches the cover to android.R.id.content. Tapping start while
 * the box is checked detaches the cover and notifies the ConfirmListener given to setListener.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sns.sdk.base.annotation.BindView;
import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.base.util.ResIdentify;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.constant.Constants;
import com.android.sns.sdk.decompose.SNSGameApi;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class CoverView implements View.OnClickListener,CoverHost {

    private static final String COVER_LAYOUT = "decompose_cover_layout";

    private final Context context ;

    private final FrameLayout coverView;

    /**
     * Stored by show and later used by onStartClicked for its toast. It stays null until show runs
     * with a live activity.
     */
    private Activity activity;

    /**
     * The activity's content frame that holds the cover. While it is null, onStartClicked never
     * removes the cover or calls the listener.
     */
    private FrameLayout contentLayout;

    /**
     * Read by every init method. drawable entries hold resource names that ResIdentify turns into
     * ids, while txtColor entries hold color strings for Color.parseColor.
     */
    private final JSONObject config;

    @BindView(id = "decompose_cover_bg")
    private FrameLayout bg_layout;

    @BindView(id = "decompose_start_btn")
    private ImageButton start;

    @BindView(id = "decompose_checkbox")
    private CheckBox checkBox;

    /**
     * Mirrors the checkbox state through its change listener; onStartClicked reads this field
     * rather than the view.
     */
    private boolean checked = false;

    @BindView(id = "decompose_checkbox_desc")
    private TextView checkDesc;

    @BindView(id = "decompose_app_name_title")
    private TextView name_title;

    @BindView(id = "decompose_app_logo")
    private ImageView logo;

    @BindView(id = "decompose_company_info")
    private TextView company;

    @BindView(id = "decompose_registration_info")
    private TextView registration;

    @BindView(id = "decompose_copyright_info")
    private TextView copyright;

    @BindView(id = "decompose_publication_info")
    private TextView publication;

    @BindView(id = "decompose_publisher_info")
    private TextView publisher;

    @BindView(id = "decompose_approve_info")
    private TextView approve;

    @BindView(id = "decompose_app_name_info")
    private TextView appName;

    @BindView(id = "decompose_more_btn")
    private ImageButton more;

    @BindView(id = "decompose_policy_btn")
    private ImageButton policy;

    @BindView(id = "decompose_checkbox_layout")
    private LinearLayout checkbox_layout;

    @BindView(id = "info_layout")
    private LinearLayout info_layout;

    /**
     * May stay null, in which case confirming only removes the cover.
     */
    private CoverHost.ConfirmListener listener;

    public CoverView(Context context,JSONObject config){
        this.context = context;
        this.config = config;
        // Inflated with a null parent, so the root has no layout params until show adds it with
        // MATCH_PARENT params.
        coverView = (FrameLayout) LayoutInflater.from(context).inflate(ResIdentify.getLayoutIdentify(context,COVER_LAYOUT),null);
        // Colors the inflated root itself; initBackground later puts the configured drawable on
        // the inner bg_layout, not on this root.
        coverView.setBackgroundColor(this.context.getResources().getColor(android.R.color.holo_blue_light));
        // swallow all touches so the views underneath the cover stay unreachable
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Must come after inflation, because every lookup searches coverView.
        bindViews();
    }

    private void initStartButton(){
        JSONObject drawable = JsonUtil.optJSONObject(this.config,"drawable");
        String start_btn = JsonUtil.optString(drawable,"decompose_start_btn");
        start.setBackgroundResource(ResIdentify.getDrawableIdentify(this.context,start_btn));
    }

    private void initBackground(){
        JSONObject drawable = JsonUtil.optJSONObject(this.config,"drawable");
        String bg = JsonUtil.optString(drawable,"decompose_cover_bg");
        // The background name is resolved to an id and then to a Drawable, whereas the other
        // buttons take the id directly through setBackgroundResource.
        bg_layout.setBackground(this.context.getResources().getDrawable(ResIdentify.getDrawableIdentify(this.context,bg)));
        String pb= JsonUtil.optString(drawable,"decompose_policy_btn");
        String gravity= JsonUtil.optString(drawable,"decompose_policy_gravity");
        policy.setBackgroundResource(ResIdentify.getDrawableIdentify(this.context,pb));
        // Gravity is changed in place on the existing params. This works without requestLayout
        // because show runs this before the cover is added to the window.
        ViewGroup.LayoutParams params = policy.getLayoutParams();
        if(null != params){
            if(params instanceof FrameLayout.LayoutParams){
                if(StringUtil.isNotEmptyString(gravity)){
                    if(gravity.equalsIgnoreCase("left")){
                        ((FrameLayout.LayoutParams) params).gravity = Gravity.LEFT;
                    }else{
                        ((FrameLayout.LayoutParams) params).gravity = Gravity.RIGHT;
                    }
                }
            }
        }
    }

    private void initCheckbox(){
        JSONObject drawable = JsonUtil.optJSONObject(this.config,"drawable");
        String checkbox = JsonUtil.optString(drawable,"decompose_checkbox");
        checkBox.setButtonDrawable(ResIdentify.getDrawableIdentify(this.context,checkbox));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });
        // Copies the current state now, since the listener above only fires on later changes.
        this.checked = checkBox.isChecked();
        JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
        JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
        String color_desc = JsonUtil.optString(color,"decompose_checkbox_desc");
        // The size falls back to 12 when txtSize lacks the key, and setTextSize reads the value as
        // sp.
        int size_desc = JsonUtil.optInt(size,"decompose_checkbox_desc",12);
        String color_desc_act = JsonUtil.optString(color,"decompose_checkbox_desc_act");
        checkDesc.setMovementMethod(LinkMovementMethod.getInstance());
        checkDesc.setTextSize(size_desc);
        // color_desc must be a string that Color.parseColor accepts; an IllegalArgumentException
        // from it is not caught by the NullPointerException handler in show.
        checkDesc.setTextColor(Color.parseColor(color_desc));
        // The span applies color_desc_act to the 《隐私政策》 text and opens the privacy dialog on tap.
        // The LinkMovementMethod set above is what lets the TextView deliver taps to the span.
        SpannableString spannableString = SpanHelper.buildSpannable("我已阅读并勾选《隐私政策》",new SpanHelper.ClickSpan("《隐私政策》",color_desc_act) {
            @Override
            public void onClick(View widget) {
                SNSGameApi.showPrivacyDialog();
            }
        });
        checkDesc.setText(spannableString);
        // When state "400" is false, the box is pre-checked and its row hidden, so start works at
        // once. setChecked fires the listener registered above, which sets checked to true.
        if(!SNSGameApi.getIdState("400")){
            checkBox.setChecked(true);
            checkbox_layout.setVisibility(View.GONE);
        }
    }

    private void initAppName(){
        JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
        JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
        String app_name_color = JsonUtil.optString(color,"decompose_app_name_info");
        int app_name_size = JsonUtil.optInt(size,"decompose_app_name_info",12);
        appName.setTextColor(Color.parseColor(app_name_color));
        // Prefixes the label to the name AppInfo reports for this context, and sizes the text with
        // a default of 12.
        appName.setText("游戏名称："+AppInfo.getAppName(this.context));
        appName.setTextSize(app_name_size);
    }

    private void initRegistration(){
        JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
        JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
        String text_color = JsonUtil.optString(color,"decompose_registration_info");
        int text_size = JsonUtil.optInt(size,"decompose_registration_info",12);
        registration.setTextColor(Color.parseColor(text_color));
        // Each info line is filled in and made visible only when its constant is non-empty;
        // otherwise it keeps the visibility given by the layout.
        if(StringUtil.isNotEmptyString(Constants.REGISTRATION)){
            registration.setText("软著登记号："+Constants.REGISTRATION);
            registration.setVisibility(View.VISIBLE);
            registration.setTextSize(text_size);
        }

    }

    private void initPublisher(){
        JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
        JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
        String text_color = JsonUtil.optString(color,"decompose_publisher_info");
        int text_size = JsonUtil.optInt(size,"decompose_publisher_info",12);
        if(StringUtil.isNotEmptyString(text_color)){
            publisher.setTextColor(Color.parseColor(text_color));
        }else{
            publisher.setTextColor(Color.BLACK);
        }
        if(StringUtil.isNotEmptyString(Constants.PUBLISHER)){
            publisher.setText("出版单位名称："+Constants.PUBLISHER);
            publisher.setVisibility(View.VISIBLE);
            publisher.setTextSize(text_size);
        }
    }

    private void initLogo(Activity activity){
        JSONObject logo_info = JsonUtil.optJSONObject(this.config,"logo");
        if(null != logo_info){
            String logo_name = JsonUtil.optString(logo_info,"name");
            if(StringUtil.isNotEmptyString(logo_name)){
                this.logo.setImageResource(ResIdentify.getDrawableIdentify(this.context,logo_name));
                ViewGroup.LayoutParams params = this.logo.getLayoutParams();
                // Width goes through toPx, while height and the vertical shift go through
                // toPxOffset. Each value defaults to 0.5 when its key is missing. The params are
                // changed in place before the cover is attached, so the first layout already uses
                // them.
                params.width = (int) DensityUtil.toPx(activity,JsonUtil.optDouble(logo_info,"width",0.5D));
                params.height = (int) DensityUtil.toPxOffset(activity,JsonUtil.optDouble(logo_info,"height",0.5D));
                // translationY moves the drawn logo down without changing the space the layout
                // gives it.
                this.logo.setTranslationY((float) DensityUtil.toPxOffset(activity,JsonUtil.optDouble(logo_info,"margin_top",0.5D)));
            }else{
                // A logo object without a name hides the logo the same way a missing logo object
                // does.
                this.logo.setVisibility(View.GONE);
            }
        }else{
            this.logo.setVisibility(View.GONE);
        }
    }

    private void initCopyright(){
        JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
        JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
        String text_color = JsonUtil.optString(color,"decompose_copyright_info");
        int text_size = JsonUtil.optInt(size,"decompose_copyright_info",12);
        copyright.setTextColor(Color.parseColor(text_color));
        if(StringUtil.isNotEmptyString(Constants.COPYRIGHT)){
            copyright.setText("著作权人："+Constants.COPYRIGHT);
            copyright.setVisibility(View.VISIBLE);
            copyright.setTextSize(text_size);
        }
    }

    private void initPublication(){
        JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
        JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
        String text_color = JsonUtil.optString(color,"decompose_publication_info");
        int text_size = JsonUtil.optInt(size,"decompose_publication_info",12);
        if(StringUtil.isNotEmptyString(text_color)){
            publication.setTextColor(Color.parseColor(text_color));
        }else{
            publication.setTextColor(Color.BLACK);
        }
        if(StringUtil.isNotEmptyString(Constants.PUBLICATION)){
            publication.setText("出版物号："+Constants.PUBLICATION);
            publication.setVisibility(View.VISIBLE);
            publication.setTextSize( text_size);
        }
    }

    private void initApprove(){
        JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
        JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
        String text_color = JsonUtil.optString(color,"decompose_approve_info");
        int text_size = JsonUtil.optInt(size,"decompose_approve_info",12);
        if(StringUtil.isNotEmptyString(text_color)){
            approve.setTextColor(Color.parseColor(text_color));
        }else{
            approve.setTextColor(Color.BLACK);
        }
        if(StringUtil.isNotEmptyString(Constants.APPROVE)){
            approve.setText("审批文号："+Constants.APPROVE);
            approve.setVisibility(View.VISIBLE);
            approve.setTextSize(text_size);
        }
    }

    private void initCompany(){
        JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
        JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
        String text_color = JsonUtil.optString(color,"decompose_company_info");
        int text_size = JsonUtil.optInt(size,"decompose_company_info",12);
        company.setTextColor(Color.parseColor(text_color));
        if(StringUtil.isNotEmptyString(Constants.COMPANY_NAME)){
            // Unlike the other constants, the company name goes through Base64Util.decode before
            // display.
            company.setText("公司名称："+Base64Util.decode(Constants.COMPANY_NAME));
            company.setVisibility(View.VISIBLE);
            company.setTextSize(text_size);
        }
    }

    private void initMore(){
        JSONObject drawable = JsonUtil.optJSONObject(this.config,"drawable");
        String more_btn = JsonUtil.optString(drawable,"decompose_more_btn");
        String gravity = JsonUtil.optString(drawable,"decompose_more_gravity");
        String gone = JsonUtil.optString(drawable,"decompose_more_gone");
        more.setBackgroundResource(ResIdentify.getDrawableIdentify(this.context,more_btn));
        // When state "902" is false, the button becomes INVISIBLE and keeps its space. A
        // decompose_more_gone value of "true" then overrides this with GONE, which frees the
        // space.
        if(!SNSGameApi.getIdState("902")){
            more.setVisibility(View.INVISIBLE);
        }
        if(StringUtil.isNotEmptyString(gone) && "true".equals(gone)){
            more.setVisibility(View.GONE);
        }
        // Changes gravity in place, in the same way initBackground does for the policy button.
        ViewGroup.LayoutParams params = more.getLayoutParams();
        if(null != params){
            if(params instanceof FrameLayout.LayoutParams){
                if(StringUtil.isNotEmptyString(gravity)){
                    if(gravity.equalsIgnoreCase("left")){
                        ((FrameLayout.LayoutParams) params).gravity = Gravity.LEFT;
                    }else{
                        ((FrameLayout.LayoutParams) params).gravity = Gravity.RIGHT;
                    }
                }
            }
        }
    }

    private void initTitle(){
        boolean showTitle = JsonUtil.optBoolean(this.config,"title");
        // When title is true, the app name is shown with the configured color and a default size
        // of 30. When it is false, the view is only set VISIBLE, with text and color left as the
        // layout has them.
        if(showTitle){
            JSONObject color = JsonUtil.optJSONObject(this.config,"txtColor");
            JSONObject size = JsonUtil.optJSONObject(this.config,"txtSize");
            String app_name_color = JsonUtil.optString(color,"decompose_app_name_title");
            int app_name_size = JsonUtil.optInt(size,"decompose_app_name_title",30);
            name_title.setTextColor(Color.parseColor(app_name_color));
            name_title.setText(AppInfo.getAppName(this.context));
            name_title.setTextSize(app_name_size);
        }else{
            name_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // findView registers this listener only on views that are ImageButtons. Ids are resolved
        // by name on each click, and each branch is checked separately.
        if(v.getId() == ResIdentify.getIDIdentify(this.context,"decompose_policy_btn")){
            SNSGameApi.showAboutDialog();
        }
        if(v.getId() == ResIdentify.getIDIdentify(this.context,"decompose_more_btn")){
            SNSGameApi.showMoreGame();
        }
        if(v.getId() == ResIdentify.getIDIdentify(this.context,"decompose_start_btn")){
            onStartClicked();
        }
    }

    private void bindViews(){
        // getDeclaredFields lists only this class's own fields, so each annotated field here is
        // set once, to the view found for its id.
        for(Field field : this.getClass().getDeclaredFields()){
            if(ReflectHelper.isAnnotation(field,BindView.class)){
                String id = ReflectHelper.getAnnotationValue(field,BindView.class,"id");
                ReflectHelper.setField(this,field,findView(id));
            }
        }
    }

    private <T extends View> View findView(String id){
        // Returns what findViewById gives for the resolved id, so a field whose id matches nothing
        // in the layout ends up null and fails later inside show.
        View view = coverView.findViewById(ResIdentify.getIDIdentify(context,id));
        if(view instanceof ImageButton){
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * 显示浮层
     */
    @Override
    public void show(final Activity activity){
        // A null or finishing activity makes show do nothing, which leaves activity and
        // contentLayout unset.
        if(null != activity && !activity.isFinishing()){
            this.activity = activity;
            contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // A NullPointerException from any step, such as a @BindView field that found no view,
            // skips the remaining setup and the addView, so no cover appears.
            try{
                initBackground();
                initMore();
                initStartButton();
                initCheckbox();
                initCompany();
                initCopyright();
                initRegistration();
                initPublisher();
                initApprove();
                initAppName();
                initPublication();
                initTitle();
                initLogo(activity);
                // Added last so it sits above the existing content, with full-size params so it
                // covers the whole content frame.
                contentLayout.addView(coverView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from onClick when the start button is tapped.
     */
    private void onStartClicked(){
        if(checked){
            // The cover is removed and the listener called only if show found the content layout.
            // The listener fires after removal.
            if(null != contentLayout){
                contentLayout.removeView(coverView);
                if(null != this.listener){
                    listener.onConfirm();
                }
            }
        }else{
            // Uses the activity stored by show.
            Toast.makeText(activity, "请先阅读隐私政策并确认勾选.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setListener(CoverHost.ConfirmListener listener) {
        // May be called before or after show; only the listener held when start is confirmed gets
        // called.
        this.listener = listener;
    }
}
