/*
 * Main screen of the app. It inflates the write layout, records a screen view with
 * AnalyticsManager, and on every resume sets up a sliding panel and three card buttons. Sliding
 * the panel toggles the action bar, the swipe hint and the static
 * NFCBasicMainActivity.READER_IS_SHOWING flag, which this fragment shares with the activity.
 * Expanding the panel starts two animations on the tag image that restart each other in a loop.
 * The cards open the standards, tasks and profiles screens with the same transition. onResume must
 * run init before refreshColourButtonsCards, because init assigns the card fields.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicMainActivity;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.profiles.ListProfiles;
import com.dorvelin.nfc.basic.standards.WriteStandards;
import com.dorvelin.nfc.basic.tasks.WriteTasks;
import com.dorvelin.nfc.basic.views.ButtonCard;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.holoeverywhere.widget.TextView;

public class MainFragment extends Fragment {

    private ImageView loading;
    private ButtonCard bt_standar, bt_tasks, bt_profiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.write_fragment, container, false);
        AnalyticsManager.trackView(getActivity(), "PANTALLA_PRINCIPAL");
        // Each new view starts with the flag cleared, which matches the panel's collapsed state
        // set by onPanelCollapsed.
        NFCBasicMainActivity.READER_IS_SHOWING = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the panel settings and all listeners are set again each
        // time on the view returned by onCreateView.
        initSlidingPanel(getView());
        init(getView());
        // This must come after init, which assigns the three card fields it uses.
        refreshColourButtonsCards();
    }

    private void refreshColourButtonsCards() {
        bt_standar.refreshColours();
        bt_tasks.refreshColours();
        bt_profiles.refreshColours();
    }

    private void initSlidingPanel(View view) {
        SlidingUpPanelLayout slideLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        slideLayout.setPanelHeight((int) getResources().getDimension(R.dimen.slidingup_height));
        // The panel background takes the activity's current colour at each resume.
        slideLayout.setBackgroundColor(NFCBasicMainActivity.getCurrentColor());
        final TextView tvSwipe = (TextView) view.findViewById(R.id.tvSwipe);
        loading = (ImageView) view.findViewById(R.id.ivTag);
        slideLayout.setShadowDrawable(getResources().getDrawable(R.drawable.above_shadow));
        slideLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Below a third of the slide, the action bar is hidden, the hint is removed and
                // the flag is set. At a third or more, all three are reversed. The isShowing
                // checks make each switch happen once per crossing rather than on every slide
                // event. Example: an offset of 0.2 hides the bar and 0.5 shows it again.
                if (slideOffset < 0.33) {
                    if(getActivity().getActionBar().isShowing() == true) {
                        NFCBasicMainActivity.READER_IS_SHOWING = true;
                        tvSwipe.setVisibility(View.GONE);
                        getActivity().getActionBar().hide();
                    }
                } else {
                    if(getActivity().getActionBar().isShowing() == false) {
                        NFCBasicMainActivity.READER_IS_SHOWING = false;
                        tvSwipe.setVisibility(View.VISIBLE);
                        getActivity().getActionBar().show();
                    }
                }
            }
            @Override
            public void onPanelExpanded(View panel) {
                NFCBasicMainActivity.READER_IS_SHOWING = true;
                // animacion ends and starts animacion2, whose end starts animacion again. The
                // image keeps looping until another animation replaces it, and each expansion
                // loads new animation objects.
                final Animation animacion  = AnimationUtils.loadAnimation(getActivity(), R.anim.splash2);
                loading.startAnimation(animacion);
                final Animation animacion2  = AnimationUtils.loadAnimation(getActivity(), R.anim.splash);
                animacion.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loading.startAnimation(animacion2);
                    }
                });
                animacion2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loading.startAnimation(animacion);
                    }
                });
            }
            @Override
            public void onPanelCollapsed(View panel) {
                // Collapsing only clears the flag. The action bar and the hint are left to
                // onPanelSlide.
                NFCBasicMainActivity.READER_IS_SHOWING = false;
            }
        });
        // This lets links inside the swipe hint text respond to taps.
        tvSwipe.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void init(View view) {
        bt_standar = (ButtonCard) view.findViewById(R.id.ll_bt_standar);
        bt_tasks = (ButtonCard) view.findViewById(R.id.ll_bt_tasks);
        bt_profiles = (ButtonCard) view.findViewById(R.id.ll_bt_profiles);
        // Each card starts its screen and then applies the same rail_in enter animations to the
        // transition.
        bt_standar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WriteStandards.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
            }
        });
        bt_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WriteTasks.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
            }
        });
        bt_profiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ListProfiles.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
            }
        });
    }


}
