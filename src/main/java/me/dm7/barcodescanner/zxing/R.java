package me.dm7.barcodescanner.zxing;

public final class R {
	public static final class attr {
		public static final int shouldScaleToFill = 0x7f0100d9;
	}
	public static final class color {
		public static final int viewfinder_border = 0x7f1000db;
		public static final int viewfinder_laser = 0x7f1000dc;
		public static final int viewfinder_mask = 0x7f1000dd;
	}
	public static final class integer {
		public static final int viewfinder_border_length = 0x7f0d0000;
		public static final int viewfinder_border_width = 0x7f0d0001;
	}
	public static final class styleable {
		public static final int[] BarcodeScannerView = {
			0x7f0100d9
		};
		/**
		  <p>This symbol is the offset where the {@link me.dm7.barcodescanner.zxing.R.attr#shouldScaleToFill}
		  attribute's value can be found in the {@link #BarcodeScannerView} array.
		*/
		public static final int BarcodeScannerView_shouldScaleToFill = 0;
		}
}
