package com.samsung.spen.scene;

import com.samsung.samm.common.SObject;
import com.samsung.samm.lib.SceneListener;
import com.samsung.spen.event.SCanvasEventListener;

import java.util.LinkedList;

/**
 * SceneObjects interface including SObject control, setting listener methods.
 * @ingroup SCENE_OBJECTS
 */

public interface SceneObjects extends SceneComponent{

    /**
     * Get total count of SObjects.
     * @param type
     * @return count of SObjects
     */

    public int countObjects(boolean type);

    /**
     * a register listener method for SceneObject Event.
     * @param listener
     * @see SceneListener
     */

    public void addSceneListener(SceneListener listener);

    /**
     * a register listener method for SObject control event.
     * @param objectListener
     * @see SCanvasEventListener
     */

    public void setObjectEventListener(SCanvasEventListener objectListener);

    /**
     * Get SObject.
     * @param type
     * @return SObject
     */


    public SObject getObjectAt(boolean type);

    /**
     * get size
     * @return size
     */

    public int getSize();

    /**
     * Declares the concrete LinkedList type rather than List, so every implementation must hand
     * back that class.
     */
    public LinkedList<SObject> getObjects() ;

    /**
     * Returns the selected position as an int, beside the list from getObjects.
     */
    public int getSelectedIndex();


}
