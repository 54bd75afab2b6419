/*
 * Shows a toggle button on the shared scene panel and keeps it in step with named properties for
 * text, corners, selection, layer, visibility and selectability. readInputs copies validated
 * property values into fields, run pushes those fields onto the Swing component after converting
 * the corners to panel coordinates, and writeOutputs copies the component's selected state back. A
 * drag works by savePreDragLocation recording the panel corners, then move shifting them by the
 * mouse delta and converting them back to geometry coordinates. Clicks reach buttonSelected, which
 * stores the new state and refreshes the scene.
 */
package talteria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

public class Button extends GraphicEntity {

	public JToggleButtonNoAntialias mButton = new JToggleButtonNoAntialias();
	/**
	 * Pre-drag corners are panel coordinates captured by savePreDragLocation; the post-drag points
	 * are scratch values that move overwrites on each call.
	 */
	private Point2D mPreDragTopLeft = new Point2D.Double();
	private Point2D mPreDragBottomRight = new Point2D.Double();
	private Point2D mPostDragTopLeft = new Point2D.Double();
	private Point2D mPostDragBottomRight = new Point2D.Double();

	private LocationProp mTopLeftProperty;
	private Point2D.Double mTopLeft = new Point2D.Double();
	
	private LocationProp mBottomRightProperty;
	private Point2D.Double mBottomRight= new Point2D.Double();

	private StringProp mTextProperty;
	private String mText;

	private BoolProp mSelectedProperty;
	private boolean mSelected = false;
	
	private BoolProp mVisibleProperty;
	private BoolProp mSelectableProperty;
	
	private NumProp mLayerProperty;

	private Point2D.Double mPanelTopLeft = new Point2D.Double();
	private Point2D.Double mPanelBottomRight = new Point2D.Double();
	
	/**
	 * Unlike the named constructor, this one neither adds the component to the scene panel nor
	 * registers the click listener.
	 */
	public Button() {
		mEntityType = "button";
		addProperties();
	}
	
	public Button(String name, Enclosure enclosure) {
		super(name, enclosure);
		mEntityType = "button";
		addProperties();
		g.scenePanel.add(mButton);
		mButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonSelected();
				}
		});
	}

	protected void addProperties() {
		mTextProperty = new StringProp();
		mTextProperty.mName = "Text";
		mTextProperty.value = "Button";
		addProperty(mTextProperty);

		mTopLeftProperty = new LocationProp();
		mTopLeftProperty.mName = "TopLeft";
		addProperty(mTopLeftProperty);
		
		mBottomRightProperty = new LocationProp();
		mBottomRightProperty.mName = "BottomRight";
		addProperty(mBottomRightProperty);
		
		mSelectedProperty = new BoolProp();
		mSelectedProperty.mName = "Selected";
		addProperty(mSelectedProperty);

		mLayerProperty = new NumProp();
		mLayerProperty.mName = "Layer";
		mLayerProperty.value = 0;
		addProperty(mLayerProperty);
		
		mVisibleProperty = new BoolProp();
		mVisibleProperty.mName = "Visible";
		mVisibleProperty.value = true;
		addProperty(mVisibleProperty);
		
		mSelectableProperty = new BoolProp();
		mSelectableProperty.mName = "Selectable";
		mSelectableProperty.value = true;
		addProperty(mSelectableProperty);
	}
	
	public void setTopLeft(Point2D value) {
		mTopLeftProperty.x = value.getX();
		mTopLeftProperty.y = value.getY();
		mTopLeftProperty.valueSet();
	}
	
	public void setBottomRight(Point2D value) {
		mBottomRightProperty.x = value.getX();
		mBottomRightProperty.y = value.getY();
		mBottomRightProperty.valueSet();
	}
	
	public void setText(String value) {
		mTextProperty.value = value;
		mTextProperty.valueSet();
	}

	protected void readInputs() {
		mTextProperty.validate();
		mText = mTextProperty.value;

		mVisibleProperty.validate();
		mVisible = mVisibleProperty.value;
		mSelectableProperty.validate();
		mSelectable = mSelectableProperty.value;

		mLayerProperty.validate();
		mLayer = (int)mLayerProperty.value;

		mTopLeftProperty.validate();
		mTopLeft.setLocation(mTopLeftProperty.x, mTopLeftProperty.y);

		mBottomRightProperty.validate();
		mBottomRight.setLocation(mBottomRightProperty.x, mBottomRightProperty.y);

		mSelectedProperty.validate();
		mSelected = mSelectedProperty.value;
		// The component is only updated when its state differs from the property, so an unchanged
		// property leaves the button alone.
		if(mButton.isSelected() != mSelected)
			mButton.setSelected(mSelected);
	}

	protected void writeOutputs() {
		mSelectedProperty.value = mButton.isSelected();
	}

	public void run() {
		mButton.setText(mText);
		mPanelTopLeft.setLocation(g.transform.toPanelLocation(mTopLeft));
		mPanelBottomRight.setLocation(g.transform.toPanelLocation(mBottomRight));
		mButton.setLocation((int)mPanelTopLeft.getX(), (int)mPanelTopLeft.getY());
		// Width and height are the differences of the converted corners: panel corners (10,20) and
		// (110,50) give a 100 by 30 button. If the bottom-right corner lies above or left of the
		// top-left one, the values come out negative.
		mButton.setSize((int)(mPanelBottomRight.getX() - mPanelTopLeft.getX()), (int)(mPanelBottomRight.getY() - mPanelTopLeft.getY()));
		mButton.setVisible(mVisible);
		mButton.setEnabled(mSelectable);

		// The scene panel is validated again after the move and resize so the new bounds are laid
		// out.
		g.scenePanel.validate();
	}
	
	public void move(Point2D mouseDelta, ScenePanelTransform transform) {
		// Both corners shift by the same delta in panel space, so the size is kept: a pre-drag
		// top-left of (10,20) with delta (5,-3) becomes (15,17).
		mPostDragTopLeft.setLocation(mPreDragTopLeft.getX() + mouseDelta.getX(), mPreDragTopLeft.getY() + mouseDelta.getY());
		mPostDragBottomRight.setLocation(mPreDragBottomRight.getX() + mouseDelta.getX(), mPreDragBottomRight.getY() + mouseDelta.getY());
		mTopLeftProperty.x = g.transform.toGeomLocation(mPostDragTopLeft).getX();
		mTopLeftProperty.y = g.transform.toGeomLocation(mPostDragTopLeft).getY();
		mTopLeftProperty.valueSet();
		mBottomRightProperty.x = g.transform.toGeomLocation(mPostDragBottomRight).getX();
		mBottomRightProperty.y = g.transform.toGeomLocation(mPostDragBottomRight).getY();
		mBottomRightProperty.valueSet();
	}
	
	/**
	 * This must run after run has filled the panel corners and before move; otherwise the drag
	 * starts from stale or zero points.
	 */
	public void savePreDragLocation() {
		mPreDragTopLeft.setLocation(mPanelTopLeft);
		mPreDragBottomRight.setLocation(mPanelBottomRight);
	}
	
	public void buttonSelected() {
		mSelected = true;
		// mSelected is set to true, while the property takes the component's actual state, which
		// is false after toggling off.
		mSelectedProperty.value = mButton.isSelected();
		mSelectedProperty.valueSet();
		g.scene.refresh();
	}
	
	@Override
	public void delete() {
		super.delete();
		// The component is taken off the shared panel so it stops being drawn after the entity is
		// deleted.
		g.scenePanel.remove(mButton);
		g.scenePanel.validate();
	}
}
