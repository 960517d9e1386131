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

import com.b.a.b.d_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Screen that pages through the bundled drawables. Each page's button can apply the image to this
 * app's lock screen, the system lock wallpaper, the home wallpaper, or all three.
 */
public class ThemeActivity extends Activity {
    /**
     * Page position indexes this array directly, so its order is the page order and its length
     * (42, a0 to a41) is the page count.
     */
    public static final Integer[] imageIds = {
            AppResources.DrawableResources.a0, AppResources.DrawableResources.a1, AppResources.DrawableResources.a2,
            AppResources.DrawableResources.a3, AppResources.DrawableResources.a4, AppResources.DrawableResources.a5,
            AppResources.DrawableResources.a6, AppResources.DrawableResources.a7, AppResources.DrawableResources.a8,
            AppResources.DrawableResources.a9, AppResources.DrawableResources.a10, AppResources.DrawableResources.a11,
            AppResources.DrawableResources.a12, AppResources.DrawableResources.a13, AppResources.DrawableResources.a14,
            AppResources.DrawableResources.a15, AppResources.DrawableResources.a16, AppResources.DrawableResources.a17,
            AppResources.DrawableResources.a18, AppResources.DrawableResources.a19
            , AppResources.DrawableResources.a20, AppResources.DrawableResources.a21, AppResources.DrawableResources.a22,
            AppResources.DrawableResources.a23, AppResources.DrawableResources.a24, AppResources.DrawableResources.a25,
            AppResources.DrawableResources.a26, AppResources.DrawableResources.a27, AppResources.DrawableResources.a28,
            AppResources.DrawableResources.a29, AppResources.DrawableResources.a30, AppResources.DrawableResources.a31,
            AppResources.DrawableResources.a32, AppResources.DrawableResources.a33, AppResources.DrawableResources.a34,
            AppResources.DrawableResources.a35, AppResources.DrawableResources.a36, AppResources.DrawableResources.a37,
            AppResources.DrawableResources.a38, AppResources.DrawableResources.a39, AppResources.DrawableResources.a40,
            AppResources.DrawableResources.a41
    };
    com.b.a.b.c_2 displayOptions;
    ViewPager pager;
    /**
     * Static, so every instance of this activity uses the same loader.
     */
    public static d_2 imageLoader = d_2.a();
    /**
     * Saves the drawable resource id as text and clears the stored image path, so both preferences
     * change together.
     */
    private void setLockScreenImage(int id) {
        Prefs.setImageId(String.valueOf(id));
        Prefs.setImagePath(null);

    }
    /**
     * Any failure is only logged, and the caller still shows its success toast.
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
     * setResource with FLAG_LOCK needs API 24. Catching Throwable also traps Errors raised by the
     * call, and these are only logged.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() so the exit animation replaces the default transition
        // of the finishing activity.
        overridePendingTransition(AppResources.AnimationResources.animation_exit0,AppResources.AnimationResources.animation_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.theme_layout);

        /**
         * set ads banner
         *
         **/

        final AdView adView = (AdView) findViewById(AppResources.IdResources.adView2);

        // The banner keeps its layout visibility until the listener's b() callback makes it
        // VISIBLE.
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.a();
        adView.loadAd(request);
        adView.setAdListener(new AdListener(){
            @Override
            public void b() {
                super.b();
                adView.setVisibility(View.VISIBLE);
            }
        });


        // Built once and shared by every page's load. RGB_565 stores 2 bytes per pixel instead of
        // 4 for ARGB_8888, which halves memory for full-screen images.
        displayOptions = new com.b.a.b.c_2.a_2()
                .a(AppResources.DrawableResources.a1)
                .b(AppResources.DrawableResources.a1)
                .a(true)
                .b(true)
                .a(com.b.a.b.a.d.EXACTLY)
                .a(Bitmap.Config.RGB_565)
                .c(true)
                .a(new com.b.a.b.c.b_2(300))

                .a();
        pager = (ViewPager) findViewById(AppResources.IdResources.pager);
        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }


    /**
     * Builds one page per imageIds entry when the pager asks for it and removes the page when the
     * pager drops it.
     */
    private class WallpaperPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        WallpaperPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int a() {
            // The page count always equals the number of entries in imageIds.
            return imageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // attachToRoot is false because the page is added explicitly below. Attaching here as
            // well would add the same child twice.
            View imageLayout = inflater.inflate(AppResources.LayoutResources.item_pager_image, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(AppResources.IdResources.image);
            Button buttonApp = (Button) imageLayout.findViewById(AppResources.IdResources.apply);
            // Final so that the dialog handlers capture this page's resource id.
            final int id = imageIds[position];
            buttonApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positive saves the app lock image and the system lock wallpaper, negative
                    // sets only the home wallpaper, and neutral does all three.
                    AlertDialog alertDialog = new AlertDialog.Builder(ThemeActivity.this).create();
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Lock Screen", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLockScreenImage(id);
                            setLockWallpaper(id);
                            Toast.makeText(getApplicationContext(), "Save successfully", Toast.LENGTH_LONG).show();
                            // A null callback means nothing runs after the interstitial.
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
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(AppResources.IdResources.loading);
            imageLoader.a("drawable://"+id, imageView, displayOptions, new com.b.a.b.f.c_2() {
                @Override
                public void a(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void a(String imageUri, View view, com.b.a.b.a.b_2 failReason) {
                    String message = null;
                    switch (failReason.a()) {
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

            // Pages are keyed by the view itself (see isViewFromObject), so the child index does
            // not affect lookup.
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned, so the cast holds.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable b() {
            return null;
        }
    }
}
