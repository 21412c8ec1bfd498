package kz.gartario;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Pages through sections one pane width wide. A drag slides the sections; on release the pane
 * snaps to the nearest section. A drag longer than a few pixels takes the touch from the section's
 * own listeners, so a swipe does not click a level.
 */
public class HorizontalSlidingPane extends Group {
    private static final float SNAP_SPEED = 8f;
    private static final float TAP_SQUARE = 20f;

    private final Group sections = new Group();
    private int sectionCount = 0;
    /** 0-based section the pane is showing or snapping to. */
    private int targetSection = 0;
    private boolean dragging = false;

    public HorizontalSlidingPane() {
        addActor(sections);
        addListener(new InputListener() {
            private float startX;
            private float startOffset;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) {
                    return false;
                }
                startX = event.getStageX();
                startOffset = sections.getX();
                dragging = true;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float dx = event.getStageX() - startX;
                if (Math.abs(dx) > TAP_SQUARE && getStage() != null) {
                    getStage().cancelTouchFocusExcept(this, HorizontalSlidingPane.this);
                }
                sections.setX(MathUtils.clamp(startOffset + dx, -maxOffset(), 0));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                dragging = false;
                targetSection = nearestSection();
                // Tells the pane's other listeners (LevelScreen's dots) where it comes to rest.
                fire(new ChangeListener.ChangeEvent());
            }
        });
    }

    /**
     * Adds the actor as the next section, one pane width to the right of the last.
     */
    public void addWidget(Actor widget) {
        widget.setBounds(sectionCount * getWidth(), 0, getWidth(), getHeight());
        sections.addActor(widget);
        sectionCount++;
    }

    /**
     * The section shown, 1-based; while snapping, the section it is moving to.
     */
    public int calculateCurrentSection() {
        return (dragging ? nearestSection() : targetSection) + 1;
    }

    /**
     * Shows the 0-based section at once, with no sliding.
     */
    public void setStopSectionNoMove(int index) {
        targetSection = MathUtils.clamp(index, 0, Math.max(sectionCount - 1, 0));
        sections.setX(-targetSection * getWidth());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!dragging) {
            float goal = -targetSection * getWidth();
            float x = sections.getX();
            float step = (goal - x) * Math.min(1f, SNAP_SPEED * delta);
            sections.setX(Math.abs(goal - x) < 1f ? goal : x + step);
        }
    }

    private int nearestSection() {
        if (getWidth() <= 0) {
            return 0;
        }
        return MathUtils.clamp(Math.round(-sections.getX() / getWidth()), 0, Math.max(sectionCount - 1, 0));
    }

    private float maxOffset() {
        return Math.max(sectionCount - 1, 0) * getWidth();
    }
}
