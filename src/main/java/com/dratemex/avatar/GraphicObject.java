package com.dratemex.avatar;

import android.graphics.Bitmap;

/**
 * One layer of the avatar panel: a bitmap and the point where its top left corner is drawn.
 */
public class GraphicObject {

	private Bitmap _bitmap;
	private Coordinates _coordinates;

	public GraphicObject(Bitmap bitmap) {
		_bitmap = bitmap;
		_coordinates = new Coordinates();
	}

	public Bitmap getGraphic() {
		return _bitmap;
	}

	public void setGraphic(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	/** Position in pixels within the panel. */
	public class Coordinates {
		private int _x = 0;
		private int _y = 0;

		public int getX() {
			return _x;
		}

		public void setX(int value) {
			_x = value;
		}

		public int getY() {
			return _y;
		}

		public void setY(int value) {
			_y = value;
		}
	}
}
