/*
 * Lists the button kinds. Each is tied to a type string matched by findByType and, for the four
 * sliding edges, to an enter and an exit animation. getType(LMButton) folds the constants into
 * four integer categories.
 */
package com.lorlevex.enums;

import com.lorlevex.LorleVexException;
import com.lorlevex.animation.Anim;

public enum LMButton {

    DEFAULT("default", null, null),
    RIGHT("LMTab_right", Anim.SLIDE_RIGHT_IN, Anim.SLIDE_RIGHT_OUT),
    LEFT("LMTab_left", Anim.SLIDE_LEFT_IN, Anim.SLIDE_LEFT_OUT),
    TOP("LMTab_top", Anim.SLIDE_TOP_IN, Anim.SLIDE_TOP_OUT),
    BOTTOM("LMTab_bottom", Anim.SLIDE_BOTTOM_IN, Anim.SLIDE_BOTTOM_OUT),
    ROTATING("rotating", null, null);
    
    public static final int TYPE_SLIDING = 1;
    public static final int TYPE_SQUARE = 2;
    public static final int TYPE_ROTATE = 3;
    public static final int TYPE_POPUP = 4;
   
    private String type;
    private Anim enterAnim;
    private Anim exitAnim;
    /**
     * DEFAULT and ROTATING pass null animations, so callers of getEnterAnim and getExitAnim must
     * handle null.
     */
    LMButton(String type, Anim enterAnim, Anim exitAnim){
        this.type = type;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;        
    }
    
    public final String getType(){        
        return type;
    }    
    
    public final Anim getEnterAnim() {
        return enterAnim;
    }
    
    public final Anim getExitAnim() {
        return exitAnim;
    }
    
    /**
     * The match ignores case. A null or unknown type throws LorleVexException instead of returning
     * null.
     */
    public static final LMButton findByType(String type){
        // Scans values() in declaration order and returns the first constant whose type matches.
        for(LMButton lmButton : LMButton.values()) {
            if(lmButton.getType().equalsIgnoreCase(type)){
                return lmButton;
            }
        }
        throw new LorleVexException("Incorrect type: " + type);
    }

    /**
     * The constants call equals on the argument, so a null argument gives false instead of
     * throwing.
     */
    public static boolean isSlidind(LMButton type) {
        return LEFT.equals(type)
                || RIGHT.equals(type)
                || TOP.equals(type)
                || BOTTOM.equals(type);
    }
    
    /**
     * Checks in this order: a sliding edge gives 1, DEFAULT 2, ROTATING 3, and anything else,
     * including null, gives 4. For example, TOP gives TYPE_SLIDING.
     */
    public static int getType(LMButton type) {
        return (isSlidind(type) ? TYPE_SLIDING : 
            (DEFAULT.equals(type) ? TYPE_SQUARE : 
                (ROTATING.equals(type) ? TYPE_ROTATE : TYPE_POPUP)));
    }
}
