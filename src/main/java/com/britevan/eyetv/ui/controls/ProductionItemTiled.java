/*
 * Tiled list row for a production firmware step, with a label, a value and one action button. A
 * Modes constant bundles the button visibility settings and icon for the superclass, the button
 * caption and a Fragment.ProdState. setMode passes the first to ListItemWithButtons and keeps the
 * caption and state here. buildItemView then copies those fields and the two stored texts into the
 * inflated view, so changes from setMode or setRightText show only once buildItemView runs again.
 */
package com.britevan.eyetv.ui.controls;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.ProductionFirmwareUpdateActivity.Fragment;
import com.britevan.eyetv.utils.ApiLevel;
import com.britevan.eyetv.utils.ListViewUtils;

public class ProductionItemTiled extends ListItemWithButtons
{
    /**
     * Every constant keeps the label and value hidden. Only Unknown also hides the button and has
     * an empty caption, so a row in that mode offers no action.
     */
    public static enum Modes
    {
	Unknown( View.GONE,  View.GONE,    View.GONE, R.drawable.button_add,    "", Fragment.ProdState.Unknown),
	Update( View.GONE,  View.GONE,    View.VISIBLE, R.drawable.button_remove,    "Update", Fragment.ProdState.UpdateRequired),
	Updating( View.GONE,  View.GONE,    View.VISIBLE, R.drawable.button_remove,    "Cancel", Fragment.ProdState.Updating),
	FactoryReset( View.GONE,  View.GONE,    View.VISIBLE, R.drawable.button_add, "OK", Fragment.ProdState.FactoryReset),
	Updated( View.GONE,  View.GONE,    View.VISIBLE, R.drawable.button_add, "OK", Fragment.ProdState.Updated),
	TuneOk( View.GONE,  View.GONE,    View.VISIBLE, R.drawable.button_add, "OK", Fragment.ProdState.TuneOk),
	TuneFailed( View.GONE,  View.GONE,    View.VISIBLE, R.drawable.button_add,  "Failed", Fragment.ProdState.TuneFailed);

	
	private Mode mMode; 
	private String mText = "";
	protected Fragment.ProdState mState =   Fragment.ProdState.Unknown;
	
	
	private Modes(int labelVisibility, int valueVisibility, 
		int buttonVisibility, int buttonIconResourceId, String text, Fragment.ProdState state ) {
	    mMode = new Mode(labelVisibility, valueVisibility,  
		    buttonVisibility, buttonIconResourceId);	
	    mText = text;
	    mState = state;
	}

	public Mode mode() {  return mMode; }
	public String text() {  return mText; }
	public Fragment.ProdState  state() {  return mState; }
    }   

    public  ProductionItemTiled(long id, String leftText, String rightText) 
    {
    	super(R.layout.listitem_tiled_production, id, R.id.icon_right, R.id.icon_left, R.id.confirm);
    	mLeftText = leftText;
    	mRightText = rightText;
     }
    
  
    public ProductionItemTiled(long id, String text) 
    {
    	this(id, text, null);
    	
    }

  
    /**
     * The state chosen here sets the button colour in buildItemView. For example, Updating stores
     * the caption "Cancel" and the state Updating, which later paints the button gray.
     */
    public void setMode(Modes mode) 
    {
    	super.setMode(mode.mode());
   	mUpdateText = mode.text();
    	mProdState = mode.state();;
   }

    @Override
    @SuppressLint("NewApi")
    public void buildItemView(View view)
    {
	mLeftTextView = (TextView)view.findViewById(R.id.label);
	mRightTextView = (TextView)view.findViewById(R.id.value);

	mLeftTextView.setEnabled(isEnabled());
	mRightTextView.setEnabled(isEnabled());

	mRightTextView.setText(mRightText);
	mLeftTextView.setText(" " + mLeftText);
	
	ListViewUtils.fixBackgroundTiledMode(view);
	ListViewUtils.fixBackgroundTiledMode(mLeftTextView );
	ListViewUtils.fixBackgroundTiledMode(mRightTextView );
	
	mUpdateButton = (Button)view.findViewById(R.id.confirm);
	mUpdateButton.setText(mUpdateText);
	// View.setBackground exists only from API level 16, hence the version check and the NewApi
	// suppression on this method.
	if ( ApiLevel.isEqualOrAbove(16) )
	{
	    mUpdateButton.setBackground(null);
	}

	
	// dark red for pending/failed, gray while updating, dark green otherwise
	int backgroundColor = 0xFF880000;
	// Any state other than UpdateRequired, TuneFailed and Updating falls to the default green,
	// including Unknown before any setMode call.
	switch ( mProdState )
	{
	case UpdateRequired:   
	case TuneFailed: 	 
	    backgroundColor = 0xFF880000; 
	    break;
	case Updating:  
	    backgroundColor = 0xFF888888; 
	    break;
	default:
	    backgroundColor = 0xFF008800; 
	    break;
	}
	
	mUpdateButton.setBackgroundColor( backgroundColor);
	
	
	
	ListViewUtils.fixBackgroundTiledMode(view);
	ListViewUtils.fixBackgroundTiledMode(mUpdateButton );
	
	
	
	
    }

    
   
    /**
     * Only stores the text; the view shows it the next time buildItemView runs.
     */
    public void setRightText(String rightText)
    {
	mRightText = rightText;
    }

    protected TextView mLeftTextView;
    protected TextView mRightTextView;
    protected Button mUpdateButton;
    /**
     * Stays empty until setMode runs, so a row built before that shows a blank button in the
     * default colour.
     */
    protected String mUpdateText = "";
    protected String mLeftText; 
    protected String mRightText; 
    private Fragment.ProdState  mProdState = Fragment.ProdState.Unknown;

    
	/**
	 * Returns the state from the last setMode call, or Unknown if there has been none.
	 */
	public Fragment.ProdState getState() {
	    return mProdState;
	}
	
}
