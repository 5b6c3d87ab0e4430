/*
 * Writes a model in the .cme format by passing it with the output stream to
 * CMEUtils.writeModel_cmeRaw. The other methods report fixed values that identify this exporter:
 * the ID "cme", its name, content type and file filter.
 */
package tordalor.cme.io;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.model.IModel;
import seeme.io.cme.CMEUtils;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.ITransporter;
import seeme.io.export.impl.AbstractExporterBase;

public class CMEExporter extends AbstractExporterBase implements ITransporter {
	
	public static final String ID = "cme";
	
	public CMEExporter() {}
	
	public void adjustOptions(IExportOptionsPanel options) {
		// Each of the four flags passed to the panel is false.
		options.adjustOptions(false, false, false, false);
	}
	
	/**
	 * Returns the same "cme" ID as getID.
	 */
	public String getOtherID() {
		return ID;
	}
	
	public void export(IModel model, OutputStream out, IExportOptions options, URL targetURL)
			throws ExportException, IOException {
		// The options and target URL are not used, so the bytes written depend only on the model.
		CMEUtils.writeModel_cmeRaw(out, model);
	}
	
	public SeeMeFileFilter getFileFilter() {
		return SeeMeFileFilter.CME;
	}
	
	public String getID() {
		return ID;
	}
	
	public String getName() {
		return "CME";
	}
	
	public String getContentType() {
		return "x-application/cme";
	}
	
	public String getDescription() {
		return "CME";
	}
	
}
