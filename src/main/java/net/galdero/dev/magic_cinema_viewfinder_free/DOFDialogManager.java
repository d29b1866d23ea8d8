package net.galdero.dev.magic_cinema_viewfinder_free;

public class DOFDialogManager {
	//  Metrics
	private float metricsIndex;

	// ClasslicCoC = 0.029 mm
	public static final float CLASSIC_COC = 2.9e-5F;

	// Permissible Circle of Confusion
	private float coc;

	public void setMeters ( ) { metricsIndex = 1.0F; }

	/**
	 * Metres-to-feet factor: 2 m reads as 6.56 ft. Before setMeters or setFeet is called,
	 * metricsIndex is 0 and inMetrics returns 0.
	 */
	public void setFeet ( ) { metricsIndex = 3.28084F; }

	public	float inMetrics ( float in ) { return ( in * metricsIndex ); }

	public float getCoC () { return	coc; }

	public void setCoC ( float nc ) {
		// Accepts 1e-6..5e-4 in the same unit as CLASSIC_COC. Until a value is set, coc is 0.
		if ( nc < 1e-6 || nc > 5e-4 )
			throw new IllegalArgumentException
				( "Circle of Confusion cant be " + nc );
		coc = nc;
	}

	/**
	 * Hyperfocal distance in metres for a focal length in mm and the CoC set: H = f²/(N·c) + f.
	 */
	public float getHyperfocalDistance ( float focalLength, float aperture ) {
		float f = focalLength / 1000F;
		return f * f / ( aperture * coc ) + f;
	}

	/**
	 * Nearest sharp distance in metres for a focus distance s in metres: s(H − f)/(H + s − 2f).
	 */
	public float getNearDistance ( float focalLength, float aperture, float distance ) {
		float f = focalLength / 1000F;
		float h = getHyperfocalDistance ( focalLength, aperture );
		return distance * ( h - f ) / ( h + distance - 2 * f );
	}

	/**
	 * Farthest sharp distance in metres: s(H − f)/(H − s), infinite from the hyperfocal distance on.
	 */
	public float getFarDistance ( float focalLength, float aperture, float distance ) {
		float f = focalLength / 1000F;
		float h = getHyperfocalDistance ( focalLength, aperture );
		if ( distance >= h ) return Float.POSITIVE_INFINITY;
		return distance * ( h - f ) / ( h - distance );
	}

	public int getResolutionInPixels(int position){
		// Positions other than 1–4, including 0, give 2000.
		int indexK = 2000;
		switch (position) {
			case 1:
				indexK = 6100;
				break;
			case 2:
				indexK = 4000;
				break;
			case 3:
				indexK = 2000;
				break;
			case 4:
				indexK = 720;
				break;
		}
		return indexK;
	}
}
