/*
 * Shows every canvas layer as a read-only table in an inspector, with its name, visibility and
 * print flags, component count and priority. The table model keeps no copy of the data: each cell
 * is read live from the layer manager whenever the table asks for it. The model ignores listeners,
 * so a timer repaints the table every second to make it read the current values again. Layers in
 * front of the canvas come first, then the layers behind it.
 */
package tordalor.layerlist;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import seeme.canvas.LayerManager;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.gui.inspector.AbstractInspector;
import seeme.system.SeeMeContextFactory;

public class LayerListInspector extends AbstractInspector {
	private static final long serialVersionUID = -8109855803738964516L;
	
	JTable layerList;
	JScrollPane scrollPane;
	LayerListModel listModel;
	Timer refreshTimer;
	
	@Override
	public void initInspector() {
		title = "LayerList";

		inspectorBody.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.weighty=1;
		constraints.weightx=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		
		layerList = new JTable();
		listModel = new LayerListModel();
		layerList.setModel(listModel);
		
		scrollPane = new JScrollPane(layerList);
		scrollPane.setPreferredSize(new Dimension(layerList.getPreferredSize().width, 200));
		scrollPane.setMaximumSize(new Dimension(getWidth(), 200));
		// Columns 1 and 2 are the Visible and Printed flags, which hold only "x" or nothing, so
		// they are kept narrow.
		layerList.getColumnModel().getColumn(1).setMaxWidth(50);
		layerList.getColumnModel().getColumn(2).setMaxWidth(50);
		layerList.setFillsViewportHeight(true);
		
		inspectorBody.add(scrollPane, constraints);
		
		// repaint the table every second; stop once the inspector has been removed
		refreshTimer = new Timer();
		// The first run comes one second after scheduling and then every second, on the timer's
		// own thread rather than the Swing event thread.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				layerList.repaint();
				if(getInspectorPanel()==null){
					refreshTimer.cancel();
				}
			}
		},1000,1000);
	}

	/**
	 * The layer manager is fetched once, when the model is built, and every later call reads
	 * through it.
	 */
	private class LayerListModel implements TableModel {
		LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();

		/**
		 * Listeners are never stored, so the table is never told of changes and relies on the
		 * timer's repaint instead.
		 */
		public void addTableModelListener(TableModelListener l) {
			return;
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public int getColumnCount() {
			return 5;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "Layer";
			case 1:
				return "Visible";
			case 2:
				return "Printed";
			case 3:
				return "Comps";
			case 4:
				return "Priority";
			default:
				return null;
			}
		}

		public int getRowCount() {
			return layerManager.getLayerList().size()+layerManager.getLayerListBehindCanvas().size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			CanvasLayer<? extends LayerComponent> layer = getLayer(rowIndex);
			switch (columnIndex) {
			case 0:
				String name = layer.getName();
				if(name != null){
					return name;
				}
				// A layer with a null name is shown by its class string instead, so the cell is
				// never empty.
				return layer.getClass().toString();
			case 1:
				if(layer.isVisible()){
					return "x";
				}
				return "";
			case 2:
				if(layer.isPrinted()){
					return "x";
				}
				return "";
			case 3:
				return layer.getAllComponents().size();
			case 4:
				return layer.getPriority();
			default:
				return null;
			}
		}

		private CanvasLayer<? extends LayerComponent> getLayer(int rowIndex) {
			// Example: with 3 front layers and 2 behind, rows 0 to 2 map to front indexes 0 to 2,
			// and rows 3 and 4 map to behind indexes 0 and 1.
			if(rowIndex < layerManager.getLayerList().size()){
				return layerManager.getLayerList().get(rowIndex);
			}else{
				return layerManager.getLayerListBehindCanvas().get(rowIndex-layerManager.getLayerList().size());
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void removeTableModelListener(TableModelListener l) {
			return;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			return;
		}

	}
}
