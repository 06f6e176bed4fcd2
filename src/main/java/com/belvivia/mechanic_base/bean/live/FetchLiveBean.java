package com.belvivia.mechanic_base.bean.live;

import java.io.Serializable;

/**
 * The live-stream details of a work order, handed to the live screen.
 */
public class FetchLiveBean implements Serializable {
}
