package uts.sdk.modules.scUtsShareFile;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

		/**
		 *  The value is 0x7f110002
		 */
		public static int file_paths = 0x7f110002;

    }
}
