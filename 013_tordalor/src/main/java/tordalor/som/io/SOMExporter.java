package tordalor.som.io;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.model.IModel;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.IExporter;
import seeme.io.export.ITransporter;
import seeme.io.export.InvalidModelException;
import seeme.io.export.impl.AbstractExporterBase;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.som.SOMBadModelException;
import tordalor.som.SOMException;
import tordalor.som.SOMTypesException;
import tordalor.som.model.core.MModel;

/**
 * Exportiert ein {@link IModel}-Objekt von SeeMe als SeeMe-Object-Model-Objekt 
 * zur Datenübermittlung bzw. zum Tranport.
 *
 */
public class SOMExporter extends AbstractExporterBase implements ITransporter {
	
	/**
	 * Ist <code>true</code>, wird nach dem SOM-Export zusätzlich, wenn vorhanden, der SVG-Exporter 
	 * in denselben Stream aufgerufen. Ansonsten wird nur die Modell-XML exportiert.
	 *
	 */
	public boolean exportWithSVG = false;
	private static final Logger LOGGER = Logger.getLogger(SOMExporter.class);
	
	/**
	 * ID des SOM-Exporters
	 */
	public static final String ID = "som";
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
    public String getOtherID() {
        return ID;
    }
	
    @Override
    public void adjustOptions(IExportOptionsPanel options) {
        options.adjustOptions(false, false, false, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return "SeeMe Object Model";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SeeMeFileFilter getFileFilter() {
        return SeeMeFileFilter.SOM;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "SOM";
    }
	
	/**
     * {@inheritDoc}
     */
    @Override
    public String getID() {
        return ID;
    }
    
	/*
     * (non-Javadoc)
     * @see seeme.io.export.IExporter#getContentType()
     */
    @Override
    public String getContentType() {
        return "text/xml";
    }
    
    /**
     * Exportiert das mitgegebene Modell in einen Stream und benutzt dabei 
     * {@link #export(IModel, Result, IExportOptions)}. 
     * Ist {@link #exportWithSVG} <code>true</code>, wird zusätzlich, wenn vorhanden, der SVG-Exporter von SeeMe aufgerufen und 
     * verwendet.
     * <br>Zur Behandlung der Exceptions siehe {@link #export(IModel, Result, IExportOptions)}.
     * 
     * @see seeme.io.export.IExporter#export(seeme.commons.model.IModel, java.io.OutputStream, seeme.commons.io.export.IExportOptions, java.net.URL)
     */
    @Override
	public void export(IModel sModel, OutputStream out, IExportOptions options, URL url) throws ExportException, IOException {
		// The SOM XML is always written first; the SVG output, if any, is appended to the same
		// stream after it.
		export(sModel, new StreamResult(out), options);
		if ( exportWithSVG ) {
			// zusätzlich mit dem SVG-Exporter exportieren, wenn dieser vorhanden ist
	        IExporter svgExporter = (IExporter) SeeMeContextFactory.getContext().getExportManager().
	                                getExporters().get("svg"); 
	        // A missing "svg" exporter is not an error: the SOM part is already written and only a
	        // warning is logged.
	        if (svgExporter != null) {
	        	svgExporter.export(sModel, out, options, url);
            } else {
                LOGGER.warn("Configuration expects to co-export with SVG, but cannot find " +
                		"exporter.");
            }
		}
	}

	/**
	 * Exportiert das mitgegebene Modell nach dem 
	 * JAXBContext {@link JAXBUtils#getContext() getContext}. Die Ausgabe wird 
	 * dabei gegen das Schema aus {@link #getSchema()} validiert. 
	 * 
	 * @see seeme.io.export.impl.AbstractExporterBase#export(seeme.commons.model.IModel, javax.xml.transform.Result, seeme.commons.io.export.IExportOptions)
     * @throws ExportException Dies ist die übliche Exception, die beim Export 
     * gibt. Als Folge anderer Exceptions können Instanzen der abgeleiteten 
     * Klasse {@link InvalidModelException} auftreten, wenn Probleme bei der 
     * Konvertierung gegeben sind.
	 */
	@Override
    public void export(IModel sModel, Result out, IExportOptions options) 
            throws ExportException {
		// Only the concrete Model can be converted; any other IModel is rejected before conversion
		// starts.
		if (!(sModel instanceof Model)){
	        throw new InvalidModelException("No an sms model");
		}
		MModel jModel;
		try {
			ExportProcess container = new ExportProcess();
			jModel = container.convert((Model)sModel, options);
		}
        catch(SOMBadModelException e) {
            LOGGER.error(e,e);
            InvalidModelException invalidModelException = 
                    new InvalidModelException(e.getMessage(), e);
            invalidModelException.setCausingElements(e.getBadElements());
            throw invalidModelException;
        } catch (SOMTypesException e) {
            // Unlike the other branches, this one rethrows without logging.
            InvalidModelException invalidModelException = 
                    new InvalidModelException(e.getMessage(), e);
            invalidModelException.setCausingSpecifications(e.getBadSpecifications());
            throw invalidModelException;
		} catch (SOMException e) {
			LOGGER.error(e,e);
            throw new ExportException(e.getMessage(), e);
		} catch (RuntimeException e) {
			LOGGER.error(e,e);
            throw new ExportException(e.toString(), e);
		}
		
		// Marshalling happens only after conversion succeeded, so a conversion error never leaves
		// partial XML in the output.
		try {
			Marshaller marshaller = createMarshaller();
			marshaller.marshal(jModel, out);
		} catch (JAXBException e) {
			LOGGER.error(e,e);
            throw new ExportException(e.getMessage(), e);
		} catch (SAXException e) {
			LOGGER.error(e,e);
            throw new ExportException(e.getMessage(), e);
		} catch (RuntimeException e) {
			LOGGER.error(e,e);
            throw new ExportException(e.getMessage(), e);
		}
	}

	/**
	 * Erzeugt einen Marshaller, der nach dem JAXBContext {@link JAXBUtils#getContext() getContext} läuft 
	 * und das Schema aus {@link #getSchema()} verwendet.
	 * 
	 * @throws JAXBException wenn der JAXBContext nicht aufgebaut werden kann
	 * @throws SAXException wenn das XSD für Schemen nicht verstanden wurde 
	 */
	protected Marshaller createMarshaller() throws JAXBException, SAXException {
		JAXBContext ctx = JAXBUtils.getContext();
		Marshaller marshaller = ctx.createMarshaller();
		Schema schema = getSchema();
		// With a schema set, marshalling validates the output, and a model that breaks the schema
		// fails with a JAXBException instead of writing invalid XML.
		marshaller.setSchema(schema);
		
		return marshaller;
	}
	
	/**
	 * Liefert das SOM-Wurzelschema als Grundlage für die beim Marshalling verwendeten Marshaller.
	 * 
	 * @throws SAXException wenn das XSD für Schemen nicht verstanden wurde 
	 */
	protected Schema getSchema() throws SAXException {
		Schema schema;
		schema = SOMUtils.getRootSchema();
		return schema;
	}
}
