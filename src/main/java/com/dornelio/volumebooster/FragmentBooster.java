/*
 * Shows five stream buttons, a choose-all button and a boost button over an arc progress bar, and
 * raises Android stream volumes through AudioManager. Tapping a stream button clears every
 * selection through resetflag, marks that one stream and shows its current level as a percentage
 * of its maximum on the bar. The boost button reads the chosen stream again and, unless it is
 * already at its maximum, posts timed steps on handlerTimer that set the volume and move the bar
 * forward. Choose-all instead steps through all five streams, two seconds apart. The selection
 * flags, the cached levels and current_value are fields shared by the click listeners and the
 * posted runnables.
 */
package com.dornelio.volumebooster;

import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.shinelw.library.ColorArcProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A platform android.app.Fragment, so getActivity() supplies the host that gives the audio service
 * and the context for every toast.
 */
public class FragmentBooster extends Fragment {



    /**
     * Always set to a value from 0 to 100: a stream's level scaled by its maximum, the fixed steps
     * 60 and 100, 0 and 10 from the flag helpers, or current_value during choose-all.
     */
    ColorArcProgressBar bar1;

    /**
     * Latest levels read from AudioManager, one per stream. Each is read again right before it is
     * used, so a stale value is never compared.
     */
    int actualVolume_media;
    int actualVolume_noti;
    int actualVolume_sys;
    int actualVolume_phone;
    int actualVolume_alarm;

    Button media;
    Button notifiaction;
    Button system;
    Button phone;
    Button Alarm;
    Button Start;
    Button chooseall;

    /**
     * Selection state. Each selection listener calls resetflag before it sets its own flag, so at
     * most one of these six is true at a time and the boost button runs at most one of its
     * branches.
     */
    boolean media_flag=false;
    boolean noti_flag=false;
    boolean sys_flag=false;
    boolean phone_flag=false;
    boolean alarm_flag=false;
    boolean chooseall_flag=false;

    /**
     * Created with no Looper argument when the fragment object is built, so it posts to that
     * thread's looper. Every delayed boost step goes through it, which lets one
     * removeCallbacksAndMessages call drop them all.
     */
    Handler handlerTimer = new Handler();
    View view1;
    /**
     * Progress counter for the choose-all run only. It is a field rather than a local so that each
     * nested runnable can add to the value left by the one before.
     */
    int current_value=20;

    private Timer mTimer = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the container adds the returned view itself; passing the
        // container still lets the layout's parameters apply.
        view1 = inflater.inflate(R.layout.fragment_booster,container, false);
        media= view1.findViewById(R.id.media);
        notifiaction= view1.findViewById(R.id.notifiaction);
        system=view1.findViewById(R.id.system);
        phone=view1.findViewById(R.id.phone);
        Alarm=view1.findViewById(R.id.Alarm);
        Start=view1.findViewById(R.id.btn_boost);
        chooseall=view1.findViewById(R.id.chooseall);
        bar1 = view1.findViewById(R.id.bar1);


        // getActivity() is not null here, since onCreateView runs while the fragment is attached.
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Read once, when the view is created, and final so the listeners and runnables below can
        // capture them. A maximum that changes later is not seen.
        final int maxVolume_media = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume_noti = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        final int maxVolume_sys = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        final int maxVolume_phone = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        final int maxVolume_alarm = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

        // Each stream listener follows the same steps: clear every selection, mark its own stream,
        // light its image, then show level*100/max. Multiplying before dividing keeps the integer
        // result useful; level 7 of 15 gives 700/15 = 46, while 7/15*100 would give 0.
        media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetflag();
                media_flag=true;
                media.setBackgroundResource(R.drawable.media_on);
                actualVolume_media = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                bar1.setCurrentValues(actualVolume_media*100/maxVolume_media);
            }
        });

        notifiaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetflag();
                noti_flag=true;
                notifiaction.setBackgroundResource(R.drawable.notification_on);
                actualVolume_noti = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                bar1.setCurrentValues(actualVolume_noti*100/maxVolume_noti);
            }
        });

        system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetflag();
                sys_flag=true;
                system.setBackgroundResource(R.drawable.system_on);
                actualVolume_sys = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                bar1.setCurrentValues(actualVolume_sys*100/maxVolume_sys);
            }
        });

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetflag();
                phone_flag=true;
                phone.setBackgroundResource(R.drawable.phone_on);
                actualVolume_phone = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                bar1.setCurrentValues(actualVolume_phone*100/maxVolume_phone);
            }
        });

        Alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetflag();
                alarm_flag=true;
                Alarm.setBackgroundResource(R.drawable.alarm_on);
                actualVolume_alarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                bar1.setCurrentValues(actualVolume_alarm*100/maxVolume_alarm);
            }
        });

        // The bar ends at 10, not 0, because refillflag runs after resetflag and overwrites the
        // empty bar that resetflag set.
        chooseall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refillflag only turns every button image on. resetflag clears the single-stream
                // flags first, so chooseall_flag, set next, is the only flag and the boost runs the
                // all-streams sequence alone.
                resetflag();
                refillflag();
                chooseall_flag=true;
                chooseall.setBackgroundResource(R.drawable.choose_all_on);
            }
        });

        // The branches are checked in a fixed order, but because the selection listeners leave at
        // most one flag set, only one branch does any work per press.
        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(media_flag||noti_flag||sys_flag||phone_flag||alarm_flag||chooseall_flag)
                {
                    if(media_flag)
                    {
                        // Read again here because the level may have changed since the stream was
                        // selected, for example through the hardware keys.
                        actualVolume_media = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // An exact match with the maximum means there is nothing to raise. Any
                        // lower level starts the two-step sequence.
                        if(actualVolume_media==maxVolume_media)
                        {
                            Toast.makeText(getActivity(),"Device already Boosted", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            bar1.setCurrentValues(actualVolume_media * 100 / maxVolume_media);
                            Toast.makeText(getActivity(), "Analizing Media Volume", Toast.LENGTH_SHORT).show();
                            // Two steps 2000 ms apart. After 2 s the stream is set to 9 and the
                            // bar to 60; after 4 s it is set to the top and the bar to 100. A
                            // flags value of 0 in setStreamVolume changes the volume without
                            // showing the system volume panel or playing a sound.
                            handlerTimer.postDelayed(new Runnable() {
                                public void run() {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
                                    Toast.makeText(getActivity(), "Media Audio Boosting", Toast.LENGTH_SHORT).show();
                                    bar1.setCurrentValues(60);
                                    handlerTimer.postDelayed(new Runnable() {
                                        public void run() {
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume_media, 0);
                                            Toast.makeText(getActivity(), " Boosting finished", Toast.LENGTH_SHORT).show();
                                            bar1.setCurrentValues(100);
                                        }
                                    }, 2000);
                                }
                            }, 2000);

                        }
                    }

                    // The same two-step sequence as media, this time for the ring stream.
                    if(phone_flag)
                    {
                        actualVolume_phone = audioManager.getStreamVolume(AudioManager.STREAM_RING);

                        if(actualVolume_phone==maxVolume_phone)
                        {
                            Toast.makeText(getActivity(),"Device already Boosted", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            bar1.setCurrentValues(actualVolume_phone*100/maxVolume_phone);
                            Toast.makeText(getActivity(), "Analizing Phone Volume", Toast.LENGTH_SHORT).show();
                            handlerTimer.postDelayed(new Runnable(){
                                public void run() {
                                    audioManager.setStreamVolume(AudioManager.STREAM_RING,9,0);
                                    Toast.makeText(getActivity(), "phone Audio Boosting ", Toast.LENGTH_SHORT).show();
                                    bar1.setCurrentValues(60);
                                    handlerTimer.postDelayed(new Runnable(){
                                        public void run() {
                                            audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume_media,0);
                                            Toast.makeText(getActivity(),"Boosting finished", Toast.LENGTH_SHORT).show();
                                            bar1.setCurrentValues(100);
                                        }
                                    } , 2000);
                                }
                            } , 2000);
                        }
                    }

                    // The same two-step sequence as media, this time for the system stream.
                    if(sys_flag)
                    {
                        actualVolume_sys = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

                        if(actualVolume_sys==maxVolume_sys)
                        {
                            Toast.makeText(getActivity(),"Device already Boosted", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            bar1.setCurrentValues(actualVolume_sys*100/maxVolume_sys);
                           Toast.makeText(getActivity(), "Analizing System Volume", Toast.LENGTH_SHORT).show();
                            handlerTimer.postDelayed(new Runnable(){
                                public void run() {
                                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,9,0);
                                    Toast.makeText(getActivity(), "System Audio Boosting ", Toast.LENGTH_SHORT).show();
                                    bar1.setCurrentValues(60);
                                    handlerTimer.postDelayed(new Runnable(){
                                        public void run() {
                                            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume_media,0);
                                            Toast.makeText(getActivity(),"Boosting finished", Toast.LENGTH_SHORT).show();
                                            bar1.setCurrentValues(100);
                                        }
                                    } , 2000);
                                }
                            } , 2000);
                        }
                    }

                    // The same two-step sequence as media, this time for the alarm stream.
                    if(alarm_flag)
                    {
                        actualVolume_alarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

                        if(actualVolume_alarm==maxVolume_alarm)
                        {
                            Toast.makeText(getActivity(),"Device already Boosted", Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            bar1.setCurrentValues(actualVolume_alarm*100/maxVolume_alarm);
                            Toast.makeText(getActivity(), "Analizing Alarm Volume", Toast.LENGTH_SHORT).show();
                            handlerTimer.postDelayed(new Runnable(){
                                public void run() {
                                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM,9,0);
                                    Toast.makeText(getActivity(), "Alarm Audio Boosting ", Toast.LENGTH_SHORT).show();
                                    bar1.setCurrentValues(60);
                                    handlerTimer.postDelayed(new Runnable(){
                                        public void run() {
                                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume_media,0);
                                            Toast.makeText(getActivity(),"Boosting finished", Toast.LENGTH_SHORT).show();
                                            bar1.setCurrentValues(100);
                                        }
                                    } , 2000);
                                }
                            } , 2000);

                        }
                    }

                    // The same two-step sequence as media, this time for the notification stream.
                    if(noti_flag)
                    {
                        actualVolume_noti = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

                        if(actualVolume_noti==maxVolume_noti)
                        {
                            Toast.makeText(getActivity(),"Device already Boosted", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            bar1.setCurrentValues(actualVolume_noti*100/maxVolume_noti);
                            Toast.makeText(getActivity(), "Analizing Notification Volume", Toast.LENGTH_SHORT).show();
                            handlerTimer.postDelayed(new Runnable(){
                                public void run() {
                                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,9,0);
                                    Toast.makeText(getActivity(), "Notification Audio Boosting ", Toast.LENGTH_SHORT).show();
                                    bar1.setCurrentValues(60);
                                    handlerTimer.postDelayed(new Runnable(){
                                        public void run() {
                                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume_media,0);
                                            Toast.makeText(getActivity(),"Boosting finished", Toast.LENGTH_SHORT).show();
                                            bar1.setCurrentValues(100);
                                        }
                                    } , 2000);
                                }
                            } , 2000);
                        }
                    }

                    // All five levels are read fresh before the comparison, because choose-all
                    // judges them together rather than one by one.
                    if(chooseall_flag)
                    {

                        actualVolume_media = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        actualVolume_phone = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        actualVolume_sys = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                        actualVolume_alarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                        actualVolume_noti = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

                        // Compared with the average of the streams' own maxima, which it reaches only
                        // when every stream is at its top. For example, levels 15, 7, 7, 15, 6 give 10.
                        float avg_value = (actualVolume_media+actualVolume_phone+actualVolume_sys+actualVolume_alarm+actualVolume_noti)/5f;
                        // Steps still pending from an earlier press are dropped and the counter is
                        // reset on every press. Without this, two runs would add to the counter
                        // and go past 100 on the bar.
                        handlerTimer.removeCallbacksAndMessages(null);
                        // The bar starts at 20 and each of the five steps below adds 16, giving
                        // 36, 52, 68, 84 and then exactly 100 after the last step.
                        current_value=20;

                        // Both sides are sums of small integers divided by the same 5f, so equal
                        // sums give exactly equal floats and the equality test is exact. Because
                        // no level can exceed its maximum, the sums match only when every stream
                        // is at its top.
                        if(avg_value==(maxVolume_media+maxVolume_phone+maxVolume_sys+maxVolume_alarm+maxVolume_noti)/5f)
                        {
                            Toast.makeText(getActivity(),"Device already Boosted", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            bar1.setCurrentValues(current_value);
                            Toast.makeText(getActivity(), "Analizing All Volume", Toast.LENGTH_SHORT).show();
                            // Five nested steps in the order media, ring, notification, system,
                            // alarm. Each step posts the next one only after doing its own work,
                            // so the order holds and the alarm step lands about 10 s after the
                            // press.
                            handlerTimer.postDelayed(new Runnable(){
                                public void run() {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume_media,0);
                                    Toast.makeText(getActivity(), "Boosting media", Toast.LENGTH_SHORT).show();

                                    // Shared with the reset above, so a new press that clears the
                                    // pending steps also starts the count again from 20.
                                    current_value=current_value+16;
                                    bar1.setCurrentValues(current_value);

                                    handlerTimer.postDelayed(new Runnable(){
                                        public void run() {
                                            audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume_media,0);
                                            Toast.makeText(getActivity(),"Boosting phone", Toast.LENGTH_SHORT).show();

                                            current_value=current_value+16;
                                            bar1.setCurrentValues(current_value);

                                            handlerTimer.postDelayed(new Runnable(){
                                                public void run() {
                                                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,maxVolume_media,0);
                                                    Toast.makeText(getActivity(), "Boosting notification", Toast.LENGTH_SHORT).show();
                                                    current_value=current_value+16;
                                                    bar1.setCurrentValues(current_value);

                                                    handlerTimer.postDelayed(new Runnable(){
                                                        public void run() {
                                                            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume_media,0);
                                                           Toast.makeText(getActivity(), "Boosting system", Toast.LENGTH_SHORT).show();
                                                            current_value=current_value+16;
                                                            bar1.setCurrentValues(current_value);

                                                            handlerTimer.postDelayed(new Runnable(){
                                                                public void run() {
                                                                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume_media,0);
                                                                    Toast.makeText(getActivity(),"Boosting Alarm", Toast.LENGTH_SHORT).show();
                                                                    current_value=current_value+16;
                                                                    bar1.setCurrentValues(current_value);
                                                                    // Shown right after the alarm step's toast, so it
                                                                    // appears only once all five streams have been set.
                                                                    Toast.makeText(getActivity(),"Done", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } , 2000);

                                                        }
                                                    } , 2000);

                                                }
                                            } , 2000);

                                        }
                                    } , 2000);

                                }
                            } , 2000);
                        }
                    }
                }
                else {

                    // Reached only before any selection button has been tapped, because each
                    // selection listener leaves one flag set and nothing else clears the flags.
                    Toast.makeText(getActivity(),"Choose anyone for Boosting", Toast.LENGTH_SHORT).show();
                }




            }
        });

        return view1;
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending runnable on handlerTimer,
     * both the single-stream steps and the choose-all steps.
     */
    @Override
    public void onDestroy() {
        // Pending boost steps would otherwise run after the screen is gone, with no activity.
        handlerTimer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Puts every button back to its off image, clears all six flags and empties the bar. Each
     * selection listener calls it first, so a new choice replaces the old one instead of adding to
     * it.
     */
    private void resetflag() {
        bar1.setCurrentValues(0);

        alarm_flag=false;
        Alarm.setBackgroundResource(R.drawable.alarm_off);
        phone_flag=false;
        phone.setBackgroundResource(R.drawable.phone_off);
        sys_flag=false;
        system.setBackgroundResource(R.drawable.system_off);
        noti_flag=false;
        notifiaction.setBackgroundResource(R.drawable.notification_off);
        media_flag=false;
        media.setBackgroundResource(R.drawable.media_off);
        chooseall_flag=false;
        chooseall.setBackgroundResource(R.drawable.choose_all_off);

    }

    /**
     * Only the visuals of choose-all: every button shows its on image and the bar shows 10. No
     * flag is changed here; choose-all calls resetflag first to clear the single-stream flags.
     */
    private void refillflag() {
        bar1.setCurrentValues(10);

        Alarm.setBackgroundResource(R.drawable.alarm_on);
        phone.setBackgroundResource(R.drawable.phone_on);
        system.setBackgroundResource(R.drawable.system_on);
        notifiaction.setBackgroundResource(R.drawable.notification_on);
        media.setBackgroundResource(R.drawable.media_on);
        chooseall.setBackgroundResource(R.drawable.choose_all_on);

    }



    /**
     * A TimerTask runs on the Timer's own background thread, so instead of showing the toast there
     * it hands the work to handlerTimer, whose looper thread shows it.
     */
    private class TimeDisplayTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // post a runnable to the handler
            handlerTimer.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // getActivity() is read when this runnable runs, not when it was posted, so it
                    // reflects whether the fragment is still attached at that moment.
                    Toast.makeText(getActivity(),"Notify", Toast.LENGTH_SHORT).show();
                }
            });


        }
    }
}
