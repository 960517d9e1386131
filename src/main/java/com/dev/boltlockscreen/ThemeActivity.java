/*
 * Shows a swipeable gallery of bundled drawable images under a banner ad, one page per resource id
 * in imageIds. Each page's apply button opens a three-way dialog that stores the id as the app's
 * lock-screen image, sets the system lock wallpaper, sets the home wallpaper, or does all three.
 * After any choice a toast appears and InterstitialAdManager is asked to show a loaded
 * interstitial. Page images go through Universal Image Loader with the display options built in
 * onCreate, which must exist before the adapter builds its first page.
 */
package com.dev.boltlockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ThemeActivity extends Activity {
    /**
     * Page order and page count come from this array: 42 resources, a0 through a41, so the pager
     * has positions 0 to 41. The chosen entry is also the value later saved to Prefs and passed to
     * WallpaperManager.
     */
    public static final Integer[] imageIds = {
            R.drawable.a0, R.drawable.a1, R.drawable.a2,
            R.drawable.a3, R.drawable.a4, R.drawable.a5,
            R.drawable.a6, R.drawable.a7, R.drawable.a8,
            R.drawable.a9, R.drawable.a10, R.drawable.a11,
            R.drawable.a12, R.drawable.a13, R.drawable.a14,
            R.drawable.a15, R.drawable.a16, R.drawable.a17,
            R.drawable.a18, R.drawable.a19
            , R.drawable.a20, R.drawable.a21, R.drawable.a22,
            R.drawable.a23, R.drawable.a24, R.drawable.a25,
            R.drawable.a26, R.drawable.a27, R.drawable.a28,
            R.drawable.a29, R.drawable.a30, R.drawable.a31,
            R.drawable.a32, R.drawable.a33, R.drawable.a34,
            R.drawable.a35, R.drawable.a36, R.drawable.a37,
            R.drawable.a38, R.drawable.a39, R.drawable.a40,
            R.drawable.a41
    };
    /**
     * Built in onCreate before the adapter is set, because instantiateItem passes it to every
     * displayImage call.
     */
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    ViewPager pager;
    /**
     * Process-wide loader singleton, fetched once when the class loads and shared by every page.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Saves the resource id as its decimal string, for example 2131165184 becomes "2131165184". It
     * also clears any stored image path, so the id is the only selection left in Prefs.
     */
    private void setLockScreenImage(int id) {
        Prefs.setImageId(String.valueOf(id));
        Prefs.setImagePath(null);

    }
    /**
     * setResource decodes the raw drawable and applies it as the system wallpaper. Any Throwable
     * is printed and swallowed, so the dialog handler still goes on to its toast and ad.
     */
    private void setHomeWallpaper(int id){
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext()) ;

        try {
            myWallpaperManager.setResource(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * FLAG_LOCK and the two-argument setResource belong to API 24, and the annotation only marks
     * that. Callers do not check the version. Whatever the call throws, including linkage errors,
     * is caught as a Throwable and printed.
     */
    @TargetApi(24)
    private void setLockWallpaper(int id){
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext()) ;

        try {
            myWallpaperManager.setResource(id, WallpaperManager.FLAG_LOCK);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The transition is overridden after super.onBackPressed() finishes the activity, so the exit
     * uses these two animations in place of the default.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animation_exit0,R.anim.animation_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);

        /**
         * set ads banner
         *
         **/

        final AdView adView = (AdView) findViewById(R.id.adView2);

        // The banner keeps its layout visibility until the listener's onAdLoaded() callback makes it
        // VISIBLE.
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


        // A missing URI or a failed load falls back to drawable a1. RGB_565 stores two bytes per
        // pixel, EXACTLY scales to the target view size, and each image fades in over 300 ms.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.a1)
                .showImageOnFail(R.drawable.a1)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))

                .build();
        // The pager opens on the first image, position 0.
        pager = (ViewPager) findViewById(R.id.pager);
        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }


    /**
     * Builds a page only when the pager asks for it and drops it when the pager releases it. The
     * returned layout view is itself the page key, which isViewFromObject compares against.
     */
    private class WallpaperPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        WallpaperPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // attachToRoot is false so the view picks up the container's layout params but is not
            // added yet. It is added later by addView, once its listeners are set.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            Button buttonApp = (Button) imageLayout.findViewById(R.id.apply);
            // Captured as final so the dialog handlers and the image URI all use this page's
            // resource.
            final int id = imageIds[position];
            buttonApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap. Positive applies to the lock screen only,
                    // negative to the home wallpaper only, and neutral to all three targets.
                    AlertDialog alertDialog = new AlertDialog.Builder(ThemeActivity.this).create();
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Lock Screen", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLockScreenImage(id);
                            setLockWallpaper(id);
                            Toast.makeText(getApplicationContext(), "Save successfully", Toast.LENGTH_LONG).show();
                            // The null callback means nothing runs after the ad closes. If no
                            // pooled ad is loaded, the manager just reloads its pool and returns.
                            InterstitialAdManager.getInstance().showAd(null);
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "WallPaper", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setHomeWallpaper(id);
                            Toast.makeText(getApplicationContext(), "Save successfully", Toast.LENGTH_LONG).show();
                            InterstitialAdManager.getInstance().showAd(null);
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "All", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The app preference is written first. Each wallpaper call swallows
                            // its own errors, so a failed home wallpaper still lets the lock
                            // wallpaper run.
                            setLockScreenImage(id);
                            setHomeWallpaper(id);
                            setLockWallpaper(id);
                            Toast.makeText(getApplicationContext(), "Save successfully", Toast.LENGTH_LONG).show();
                            InterstitialAdManager.getInstance().showAd(null);
                        }
                    });
                    alertDialog.setMessage("Do you want apply to?");

                    alertDialog.show();
                }
            });
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            imageLoader.displayImage("drawable://"+id, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    // Maps the loader's failure type to a short toast. The spinner is hidden after
                    // the toast in every case.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Toast.makeText(ThemeActivity.this, message, Toast.LENGTH_SHORT).show();

                    spinner.setVisibility(View.GONE);
                }
            });

            // Index 0 puts the new page first among the container's children. The pager places
            // pages by position, not by child order.
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Equality with the returned layout identifies the page, because instantiateItem uses
            // the view as its own key.
            return view.equals(object);
        }

        /**
         * No state is restored, matching saveState returning null, so the pager keeps no adapter
         * state across recreation.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
