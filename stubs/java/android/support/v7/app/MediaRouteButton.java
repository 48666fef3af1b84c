// Stand-in for the support mediarouter's MediaRouteButton: drawn as a screen outline, filled while
// a route other than this device's is selected; a click opens a list of the routes to pick from.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class MediaRouteButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final MediaRouter.Callback mCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            invalidate();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
            invalidate();
        }
    };

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setContentDescription("Cast");
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    private MediaRouter router() {
        return MediaRouter.getInstance(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        router().addCallback(mCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        router().removeCallback(mCallback);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), m = Math.min(w, h) / 4;
        mPaint.setStyle(router().getSelectedRoute().isDefault() ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(m, m * 1.5f, w - m, h - m * 1.5f, mPaint);
    }

    /**
     * Always opens a plain dialog listing every route, the default one included, and selects the
     * tapped one. The support library's button instead shows its chooser dialog, or its controller
     * dialog while a non-default route is selected.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        final List<MediaRouter.RouteInfo> routes = router().getRoutes();
        String[] names = new String[routes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = routes.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Cast to")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        routes.get(which).select();
                    }
                })
                .show();
        return true;
    }
}
