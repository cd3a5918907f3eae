/*
 * Runs the accepting side of a TCP file-transfer link. A background runnable binds a server socket
 * on the configured port and accepts one connection. It then loops reading packets, dispatching on
 * their command and answering every packet other than a confirmation with a confirmation header.
 * Receiving is driven by the peer's start, data and end commands, which open a file in the chosen
 * directory, append bodies to it and count finished files. Sending is driven by confirmations:
 * each confirmed start, data or end packet triggers the next chunk, the end packet or the next
 * file. Counters, the current file's name, size and path, and the mode flags are outer-instance
 * fields shared by caller threads and the socket thread.
 */
package pl.velleto.voicerecorder;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import pl.velleto.voicerecorder.enums.ECmd;
import pl.velleto.voicerecorder.enums.ETransferEngineType;
import pl.velleto.voicerecorder.enums.ETransferFileMode;
import pl.velleto.voicerecorder.interfaces.IFileTransferClientListener;
import pl.velleto.voicerecorder.interfaces.IFileTransferHandler;
import pl.velleto.voicerecorder.interfaces.IFileTransferReceiverClientListener;
import pl.velleto.voicerecorder.models.AppInfo;
import pl.velleto.voicerecorder.models.BodyFileInfo;
import pl.velleto.voicerecorder.models.Device;
import pl.velleto.voicerecorder.models.HostInfo;
import pl.velleto.voicerecorder.models.PacketData;

/**
 * One instance serves one accepted connection for each call to start. sendFiles, close and
 * isEngineInitialized dereference the runnable that start creates, so start must come first.
 */
public class IPFileTransferServer extends FileTransferBase implements IFileTransferHandler{
	/**
	 * ENGINE FOR TRANSFERRING FILES BETWEEN DEVICES - Server version
	 * 
	 * The class supports transferring files via TCP/IP Sockets
	 * 
	 * Activity should use this class to send or receive data to/from other device.
	 */
	private final String LOG = "IPFileTransferServer";
	/**
	 * Applied to the accepted client socket through setKeepAlive, not to the listening socket.
	 */
	private static final boolean SERVERSOCKET_KEEPALIVE = true;
	private int serverIPPort;
	private ServerSocket serverSock;
	private Socket socket;
	private ServerSocketThread serverSocketThread;
	/**
	 * Stored in localHostInfo.acceptedPacketSize alongside the two capability flags set in the
	 * constructor.
	 */
	private static final int RECEIVING_FILE_MAX_PACKET_SIZE = 24 * 1024;
	private static final boolean CAPABILITIES_SUPPORTS_FILES_SENDING = true;
	private static final boolean CAPABILITIES_SUPPORTS_FILES_RECEIVING = true; 			
	private static final int BUFFER_SIZE_TRANSMITTING_FILE_BYTES = 10 * 1024;
	
	/**
	 * @param localDevice Your local Device object
	 * @param listener implementation of listener for callback notifications
	 * @throws IllegalArgumentException: when an argument is null or the port is not greater than 1024
	 */
	public IPFileTransferServer(Context context, int serverIPPort, Device localDevice, AppInfo appInfo, IFileTransferClientListener listener)
			throws IllegalArgumentException {
		// Java requires the super call to come first, so the base constructor runs before any of
		// the argument checks below.
		super(context, BUFFER_SIZE_TRANSMITTING_FILE_BYTES, Consts.FILETRANSFER_DESKTOP_IP_TOOL_NAME);
		
		// The checks run in order and the first failing one is thrown. Port 1024 itself is
		// rejected and 1025 is the lowest accepted.
		if (localDevice == null)
			throw new IllegalArgumentException("Device object can't be null");
		else if (appInfo == null)
			throw new IllegalArgumentException("AppInfo object can't be null");
		else if (listener == null)
			throw new IllegalArgumentException("listener object can't be null");
		else if (serverIPPort <= 1024)
			throw new IllegalArgumentException("ip port must be greater than 1024");
		
		this.serverIPPort = serverIPPort;
		this.localDevice = localDevice;
		this.clientListener = listener;
		// The host's address is taken from the device's Wi-Fi IP address for the given context.
		this.localHostInfo = new HostInfo(localDevice, appInfo, pl.velleto.voicerecorder.tools.Device.getWifiIPAddress(context));
		this.localHostInfo.canSendFile = CAPABILITIES_SUPPORTS_FILES_SENDING;
		this.localHostInfo.canReceiveFile = CAPABILITIES_SUPPORTS_FILES_RECEIVING;
		this.localHostInfo.acceptedPacketSize = RECEIVING_FILE_MAX_PACKET_SIZE;		
		this.eTransferEngineType = ETransferEngineType.MTF_IP_TOOL;
	}
	
	/**
	 * The argument is ignored. Listening happens on a new thread, so start returns at once.
	 * Success or failure arrives later through onInitializationResult.
	 */
	@Override
	public void start(Object aIPAddress){	
		// The runnable's constructor resets the transfer mode to receiving.
		this.serverSocketThread = new ServerSocketThread();
		new Thread(this.serverSocketThread).start();
	}
	
	/**
	 * Only argument validation throws. Every later failure is reported through
	 * clientListener.onFileTransferError from the worker thread.
	 */
	@Override
	public void sendFiles(String[] params_fullFilePathArr) throws IllegalArgumentException{
		if (params_fullFilePathArr == null)
			throw new IllegalArgumentException("files path can't be null");
		else if (params_fullFilePathArr.length == 0)
			throw new IllegalArgumentException("incorrect files length (length == 0)");
		else if (params_fullFilePathArr.length > MAX_FILES_TO_SENT_NUMBER)
			throw new IllegalArgumentException("incorrect files length (length > " + MAX_FILES_TO_SENT_NUMBER + ")");
		
		// The paths array is kept by reference and indexed by curr_file_count while files are
		// sent.
		this.params_fullFilePathArr = params_fullFilePathArr;
		this.files_length = this.params_fullFilePathArr.length;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits one second before testing the connection. An interrupt is only printed
					// and the check still runs.
					Thread.sleep(1000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				try {
					// initSendingFiles runs on this worker thread, not on the socket thread, so
					// its first packet goes through the synchronized writeDataToSocket.
					if (isConnected())
						serverSocketThread.initSendingFiles();
					else
						clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_CANT_SEND_FILES_NOT_CONNECTED_YET, "unable to send passed files: not connected to remote device");
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, such as an IOException from the first write, is reported with
					// the same not-connected code plus its message.
					clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_CANT_SEND_FILES_NOT_CONNECTED_YET, "unable to send passed files: " + e.getMessage());
				}
			}
		}).start();
	}		

	/**
	 * Convenience overload that wraps the path in a File. A null String makes the File constructor
	 * throw NullPointerException before the null check below is reached.
	 */
	public void setReceiverListener(String dirForIncomingFiles, IFileTransferReceiverClientListener clientReceiverListener, boolean overwrite) throws IllegalArgumentException{
		setReceiverListener(new File(dirForIncomingFiles), clientReceiverListener, overwrite);
	}

	/**
	 * Registers where incoming files go and who receives raw data. It also switches the engine to
	 * receiving mode.
	 */
	@Override
	public void setReceiverListener(File dirForIncomingFiles,	IFileTransferReceiverClientListener clientReceiverListener, boolean overwriteFile) {
		if (dirForIncomingFiles == null)
			throw new IllegalArgumentException("destination directory to write received file can't be null");
		else if (clientReceiverListener == null)
			throw new IllegalArgumentException("receiving files listener can't be null");
		
		this.dirForIncomingFiles = dirForIncomingFiles;
		this.clientReceiverListener = clientReceiverListener;
		this.overwriteFile = overwriteFile;
		setTransferMode(ETransferFileMode.E_RECEIVING_FILE);
	}
	
	@Override
	public ETransferEngineType getEngineType() {
		return this.eTransferEngineType;
	}

	@Override
	public void cancelFileTransfer() {
		// Only sets the flag. The socket thread acts on it the next time it handles a data packet
		// or a confirmation, and then sends an abort packet.
		isTransferAborted = true;
	}

	@Override
	public void close() {
		// Closing runs on its own thread so the caller never blocks on socket writes. If not
		// connected, only the resource cleanup runs. Closing the server socket makes a pending
		// accept throw SocketException.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (isConnected())
						serverSocketThread.closeConnection();
					
					closeAllResources();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	

	
	/**
	 * Owns the connection loop and every packet write. One buffer serves both incoming packets and
	 * outgoing replies, so each reply overwrites the packet just handled.
	 */
	class ServerSocketThread implements Runnable {
		/**
		 * Equals Short.MAX_VALUE. The peer's advertised packet size is honoured only when it is
		 * smaller than this.
		 */
		static final int BUFFER_SIZE = 32767;
		private byte[] buffer;
		private PacketData packetData;
		private boolean running;
		private int bytesRead;
		private boolean isInitialized;
		/**
		 * Bytes read from disk for the file being sent. Reset by startSendingNextFile for each
		 * file.
		 */
		private long curr_file_read_bytes;
		/**
		 * Bytes written for the file being received. Reset on each start command.
		 */
		private long curr_file_written_bytes;

		ServerSocketThread() {
			setDefaultTransferMode();
		}

		public void setRunningFlag(boolean isRunning) {
			this.running = isRunning;
		}

		private void setDefaultTransferMode() {
			setTransferMode(ETransferFileMode.E_RECEIVING_FILE);
		}

		/**
		 * Restarts at file index 0 and clears any earlier abort. The first start packet is sent
		 * from here; later steps follow from the peer's confirmations. buffer stays null until a
		 * connection has been accepted.
		 */
		private void initSendingFiles() throws Exception {
			curr_file_count = 0;
			isTransferAborted = false;
			setTransferMode(ETransferFileMode.E_SENDING_FILE);
			startSendingNextFile(buffer);
		}

		/**
		 * Returns the engine to idle receiving mode. It clears the abort flag so a later transfer
		 * is not cancelled at once.
		 */
		private void stopFileTransfer() {
			setSendingState(false);
			setReceivingState(false);
			setDefaultTransferMode();
			isTransferAborted = false;
		}

		/**
		 * The close command is sent only while connected. Clearing running stops the loop only
		 * after its current readPacket returns.
		 */
		private void closeConnection() throws Exception {
			if (IPFileTransferServer.this.isConnected) {
				this.sendCloseConnectionMethod(buffer);
			}

			setRunningFlag(false);
		}

		private boolean isEngineInitialized() {
			return this.isInitialized;
		}

		@Override
		public void run() {
			IPFileTransferServer.this.Ld("creating ServerSocket for listening on port: " + serverIPPort);
			//setup address and port of this server
			try {
				// The socket binds to the port on all local addresses. Failure is reported and
				// every resource is closed before returning.
				serverSock = new ServerSocket(serverIPPort);
			} catch (IOException e1) {
				IPFileTransferServer.this.clientListener.onInitializationResult(ErrorCodes.ERROR_SERVERSOCKET_NOT_CREATED, e1.getMessage());
				closeAllResources();
				e1.printStackTrace();
				return;
			}

			if (serverSock == null) {
				IPFileTransferServer.this.clientListener.onInitializationResult(ErrorCodes.ERROR_SERVERSOCKET_NOT_CREATED, "server is null!");
				return;
			}

			// Initialization is reported as OK once the socket is listening, before any client has
			// connected.
			this.isInitialized = true;
			IPFileTransferServer.this.clientListener.onInitializationResult(ErrorCodes.OK, null);
			IPFileTransferServer.this.Ld("serverSocket listening for connection on port " + serverIPPort + "...");
			try {
				// Blocks until one client connects; no further clients are accepted in this run. A
				// SocketException here returns without any callback.
				socket = serverSock.accept();
				socket.setKeepAlive(SERVERSOCKET_KEEPALIVE);
				IPFileTransferServer.this.Ld("new connection accepted OK");
			} catch (SocketException e) {
				//Server was stopped
				return;
			} catch (Exception e) {
				IPFileTransferServer.this.clientListener.onInitializationResult(ErrorCodes.ERROR_SOCKET_NOT_CREATED, e.getMessage());
				e.printStackTrace();
				return;
			}
			try {
				inputStream = socket.getInputStream();
			} catch (Exception e1) {
				IPFileTransferServer.this.clientListener.onInitializationResult(ErrorCodes.ERROR_SOCKET_NOT_INPUT_CREATED, e1.getMessage());
				e1.printStackTrace();
				return;
			}
			try {
				outputStream = socket.getOutputStream();
			} catch (Exception e1) {
				IPFileTransferServer.this.clientListener.onInitializationResult(ErrorCodes.ERROR_SOCKET_NOT_OUTPUT_CREATED, e1.getMessage());
				e1.printStackTrace();
				return;
			}
			IPFileTransferServer.this.Ld("creating streams passed OK");
			//setup transfer buffer
			buffer = new byte[BUFFER_SIZE];
			curr_file_read_bytes = 0;
			curr_file_written_bytes = 0;
			setRunningFlag(true);
			try {
				// Each pass reads one packet, handles it and replies. The loop ends on end of
				// stream, a cleared running flag or any exception.
				while (running == true) {
					// read one whole packet from InputStream:
					bytesRead = IPFileTransferServer.this.readPacket(IPFileTransferServer.this.inputStream, buffer);
					
					// end of stream: the peer has closed the connection
					if (bytesRead < 0)
						break;
					// An empty read has nothing to parse or confirm, so the loop simply reads
					// again.
					if (bytesRead == 0)
						continue;
					
					// The header and body are decoded from the shared buffer, which later case
					// handlers also read.
					packetData = parseBytesReadFromSocket(buffer);

					// An unparsable or unknown command ends the session: closeConnection clears
					// running, and continue re-tests the loop condition without sending a reply.
					if (packetData == null || !ECmd.isThisCmdRecoginized(packetData.header.cmd)) {
						closeConnection();
						continue;
					}

					// check current received command:
					short bodySize = 0;
					// The default reply is a bare header. Only a hello reply adds a body, for
					// example 120 body bytes giving 120 + HEADER_SIZE.
					int confirmPacketSize = HEADER_SIZE;

					IPFileTransferServer.this.Ld("received cmd " + packetData.header.Ecmd);
					switch (packetData.header.Ecmd) {
						// The peer opened the handshake. Its host info is stored and the local
						// hello body is written into the buffer, so the confirmation sent after
						// the switch carries it.
						case CMD_HELLO:
							// remote device wants to connect to this device
							IPFileTransferServer.this.remoteHostInfo = IPFileTransferServer.this.getBodyPart_helloData(buffer, packetData.header);
							// set new state for nearby device in list and connection state
							IPFileTransferServer.this.setConnectionState(true);
							//send your hello with confirmation
							String helloBody = IPFileTransferServer.this.createBodyPart_helloData();
							bodySize = IPFileTransferServer.this.copyTextBodyToBytesArray(helloBody, buffer);
							confirmPacketSize = bodySize + HEADER_SIZE;
							IPFileTransferServer.this.Ld("to response with local Hello >> confirmPacketSize " + confirmPacketSize + ", bodySize: " + bodySize);
							IPFileTransferServer.this.clientListener.onConnectionOpened(
									IPFileTransferServer.this.transferFileMode, 
									IPFileTransferServer.this.remoteHostInfo.device,
									IPFileTransferServer.this.remoteHostInfo.appInfo,
									packetData.header.filesLength);
							break;

						// Data packet for the file being received. The progress index is the
						// zero-based header counter plus one. After an abort, the confirmation
						// below is still sent right after the abort packet.
						case CMD_TRANS:
							if (!isTransferAborted) {
								this.writeRAWDataToFile(buffer, packetData.header.bodyPartSize);
								IPFileTransferServer.this.clientListener.onFileTransferProgress(
										this.getFileProgressPercentage(curr_file_written_bytes), 
										curr_file_written_bytes,
										IPFileTransferServer.this.curr_file_size,
										packetData.header.currFileCounter + 1,
										packetData.header.filesLength);
							} else {
								this.sendCancelMethod(buffer);
								this.stopFileTransfer();
								IPFileTransferServer.this.clientListener.onFileTransferAborted();
							}
							break;

						// The peer starts a new file. Name, size, index and total come from this
						// packet and stay in effect until the next start.
						case CMD_STFT:
							// start new file transfer
							IPFileTransferServer.this.setTransferMode(ETransferFileMode.E_RECEIVING_FILE);
							BodyFileInfo bodyInfo = IPFileTransferServer.this.getBodyPart_transferFileStart(buffer, packetData.header);
							IPFileTransferServer.this.curr_file_name = bodyInfo.fileName;
							IPFileTransferServer.this.curr_file_size = bodyInfo.fileSize;
							IPFileTransferServer.this.curr_file_count = packetData.header.currFileCounter; //should start from 0
							IPFileTransferServer.this.files_length = packetData.header.filesLength;
							curr_file_written_bytes = 0;
							IPFileTransferServer.this.Ld("CMD_STFT: curr_file_name: " + IPFileTransferServer.this.curr_file_name + 
									", curr_file_size: " + IPFileTransferServer.this.curr_file_size + 
									", curr_file_count: " + IPFileTransferServer.this.curr_file_count + 
									", files_length: " + IPFileTransferServer.this.files_length);
							// notify local device listener, that receiving has started
							IPFileTransferServer.this.setReceivingState(true); //always true here
							// A false result (no directory set or the file can't be opened) is
							// ignored. Data packets then skip the disk write and still reach the
							// receiver listener, if one is set.
							createNewFile(IPFileTransferServer.this.curr_file_name, IPFileTransferServer.this.curr_file_size);
							notifyFileTransferStart(IPFileTransferServer.this.transferFileMode,
									IPFileTransferServer.this.curr_file_name,
									IPFileTransferServer.this.curr_file_size,
									IPFileTransferServer.this.curr_file_count,
									IPFileTransferServer.this.files_length);
							break;
							
						// The count reaches files_length after the last file. With 3 files, the
						// third end command makes it 3 and the all-files callback fires. Closing
						// the streams flushes the finished file.
						case CMD_ENFT:
							// end of file transfer - OK
							//one file received -> count it
							IPFileTransferServer.this.curr_file_count++;
							IPFileTransferServer.this.Ld("CMD_ENFT: curr_file_count " + IPFileTransferServer.this.curr_file_count + ", files_length " + IPFileTransferServer.this.files_length);
							IPFileTransferServer.this.clientListener.onFileTransferEnd(
									IPFileTransferServer.this.transferFileMode, 
									IPFileTransferServer.this.curr_file_name,
									curr_file_written_bytes, 
									IPFileTransferServer.this.curr_file_size,
									IPFileTransferServer.this.curr_file_path);
							// check if it is last file
							if (IPFileTransferServer.this.curr_file_count == IPFileTransferServer.this.files_length) {
								setAllFilesTransmittedSuccessfully();
							}

							setReceivingState(false);
							closeFileStreams();
							break;

						// The peer cancelled. The local listener is told and the engine returns to
						// idle receiving mode.
						case CMD_ABORT:
							IPFileTransferServer.this.Ld("CMD_ABORT:");
							IPFileTransferServer.this.clientListener.onFileTransferAborted();
							this.stopFileTransfer();
							break;

						// A ping needs no handling; the confirmation sent after the switch is the
						// whole reply.
						case CMD_PING:
							IPFileTransferServer.this.Ld("CMD_PING:");
							// leave empty buffer, only to send confirmation.
							break;

						// Only the connection flag changes. The loop keeps reading until the
						// stream ends or fails, and this command is still confirmed.
						case CMD_CLOSEC:
							IPFileTransferServer.this.setConnectionState(false);
							IPFileTransferServer.this.clientListener.onConnectionClosedByRemoteClient();
							break;

						// The peer confirms a packet sent from here. A hello confirmation carries
						// the peer's host info in its body, just as a hello command does.
						case CMD_CONFIRM:
							// confirmation received from remote device
							if (packetData.header.confirmedCmd == ECmd.CMD_PING.code) {
								IPFileTransferServer.this.Ld("ping confirmed by remote device");
								//that is OK, nothing to do
							}
							else if (packetData.header.confirmedCmd == ECmd.CMD_HELLO.code) {
								//received Hello confirmation from remote device
								IPFileTransferServer.this.Ld("confirmation on Hello received OK");
								IPFileTransferServer.this.remoteHostInfo = IPFileTransferServer.this.getBodyPart_helloData(buffer, packetData.header);
								// set new state for nearby device in list and connection state
								IPFileTransferServer.this.setConnectionState(true);
								IPFileTransferServer.this.clientListener.onConnectionOpened(
										IPFileTransferServer.this.transferFileMode, 
										IPFileTransferServer.this.remoteHostInfo.device,
										IPFileTransferServer.this.remoteHostInfo.appInfo,
										packetData.header.filesLength);								
							}
							break;

						default:
							break;
					}// switch

					// prepare response on received command:
					if (packetData.header.Ecmd == ECmd.CMD_CONFIRM) {
						// sending 
						if (IPFileTransferServer.this.transferFileMode == ETransferFileMode.E_SENDING_FILE) {
							//continue sending unless the transfer was aborted
							if (!isTransferAborted) {
								// The command the peer confirmed selects the next sending step;
								// see stepSending.
								this.stepSending(ECmd.getEnumForNumber(packetData.header.confirmedCmd), buffer);
							} else {
								this.sendCancelMethod(buffer);
								this.stopFileTransfer();
							}
						}
					} else
						// received other command, let's send confirmation
					{
						// The reply echoes the received command code and its ack value. For a
						// hello, the body is already in the buffer after the header.
						IPFileTransferServer.this.createConfirmationHeader((byte) ECmd.CMD_CONFIRM.code, buffer, bodySize, (byte) packetData.header.Ecmd.code, packetData.header.ack);
						this.writeDataToSocket(buffer, 0, confirmPacketSize); // send to client...
					}
					
					// Currently a no-op.
					updateConnectionStillAlive();
				}// while
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				// Every exit from the loop, normal or not, closes all streams and sockets and
				// fires onConnectionClosed. After that isEngineInitialized returns false.
				closeAllResources();
				this.isInitialized = false;
			}
			IPFileTransferServer.this.Ld("finished socket thread");
		}// run

		/**
		 * Synchronized on the runnable, so a packet written from the sendFiles worker thread can't
		 * interleave with one written by the socket thread.
		 */
		synchronized void writeDataToSocket(byte[] buffer, int offset, int numberOfBytes) throws IOException {
			IPFileTransferServer.this.outputStream.write(buffer, offset, numberOfBytes);
		}

		/**
		 * The multiplication is done in long to avoid int overflow. For example, 5120 of 20480
		 * bytes gives 512000 / 20480 = 25. A zero file size throws ArithmeticException.
		 */
		synchronized int getFileProgressPercentage(long currFileBytesConverted) {
			// *100 => percentage value
			int progressPercentage = (int) ((currFileBytesConverted * 100) / IPFileTransferServer.this.curr_file_size);
			return progressPercentage;
		}

		/**
		 * Each confirmed start or data packet triggers the next chunk, and a read of zero or fewer
		 * bytes sends the end packet instead. A confirmed end packet finishes the file and may
		 * start the next one.
		 */
		private void stepSending(ECmd cmd, byte[] buffer) throws IOException {
			switch(cmd) {
				case CMD_STFT: 
				case CMD_TRANS: 
					int dataSize = readRAWDataFromFile(buffer);
					//send bytes read from file, only when read > 0
					if (dataSize > 0) {
						// Progress is reported before the chunk is written, counting bytes read so
						// far and a one-based file index.
						IPFileTransferServer.this.clientListener.onFileTransferProgress(
								this.getFileProgressPercentage(curr_file_read_bytes), 
								curr_file_read_bytes,
								IPFileTransferServer.this.curr_file_size,
								IPFileTransferServer.this.curr_file_count + 1,
								IPFileTransferServer.this.files_length);
						this.sendFileDataTransferMethod(buffer, dataSize);
					}
					else
						this.sendFileEndMethod(buffer);				
					break;
					
				// The peer has confirmed the end of the file, so the next file or the overall
				// completion follows.
				case CMD_ENFT: 
					this.setFileSendingCompleted(buffer); 
					break;
					
				default: break;
			}
		}

		/**
		 * @param buffer: buffer used to sending data
		 * @return true if file transmission started, false if the next file can't be opened
		 * @throws IOException: when can't write data to socket
		 */
		private boolean startSendingNextFile(byte[] buffer) throws IOException {
			//prepare and start transmission of the next file
			curr_file_read_bytes = 0;
			// On false the error has already been reported and nothing is sent, so no further
			// sending step follows from this side.
			boolean isNextFile = toSendNextFile();
			if (isNextFile) {
				setSendingState(true); //started sending
				sendFileStartMethod(buffer);
				notifyFileTransferStart(ETransferFileMode.E_SENDING_FILE, 
						IPFileTransferServer.this.curr_file_name, IPFileTransferServer.this.curr_file_size, 
						IPFileTransferServer.this.curr_file_count, IPFileTransferServer.this.files_length);
			}
			
			return isNextFile;
		}

		boolean toSendNextFile() {
			Ld("toNextFile() current file index: " + IPFileTransferServer.this.curr_file_count);
			// curr_file_count must be below the array length. setFileSendingCompleted checks for
			// the last file before calling here again.
			IPFileTransferServer.this.curr_file_path = params_fullFilePathArr[IPFileTransferServer.this.curr_file_count];
			IPFileTransferServer.this.curr_file_name = FileTransferBase.getFileNameFromFilePath(IPFileTransferServer.this.curr_file_path);
			
			//check if file exists on disc
			if (!FileTransferBase.isFileExistOnDisc(IPFileTransferServer.this.curr_file_path)) {
				String fileNotFoundMsg = "file " + IPFileTransferServer.this.curr_file_path + " not exists on disc!"; 
				Ld(fileNotFoundMsg);
				// The local hook does nothing; the listener call below carries the message.
				this.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_EXIST);
				IPFileTransferServer.this.clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_EXIST, IPFileTransferServer.this.curr_file_path + " >> " + fileNotFoundMsg);
				return false;
			}

			//get file size
			IPFileTransferServer.this.curr_file_size = FileTransferBase.getFileSizeFromPath(IPFileTransferServer.this.curr_file_path);
			try {
				//create input stream to read data from file currently send
				closeFileStreams();
				IPFileTransferServer.this.fileInputStream = new FileInputStream(IPFileTransferServer.this.curr_file_path);
				Ld("file input-stream created OK");
				return true;
			}
			catch (IOException e1) {
				this.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_INPUTOUTPUT_CREATED);
				IPFileTransferServer.this.clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_INPUTOUTPUT_CREATED, "can't open stream for file " + IPFileTransferServer.this.curr_file_path + " >> " + e1.getMessage());
				return false;			
			}
		}
		
		/**
		 * Completing the last file fires only the all-files callback. Earlier files get
		 * onFileTransferEnd and then the next start packet. With 2 files, the first end gives
		 * count 1 and the second starts; the second end gives count 2 and completion.
		 */
		void setFileSendingCompleted(byte[] buffer) throws IOException {
			setSendingState(false); //sending of this file has completed
			//next file?
			IPFileTransferServer.this.curr_file_count++;
			if (IPFileTransferServer.this.curr_file_count == IPFileTransferServer.this.files_length) {
				setAllFilesTransmittedSuccessfully();
			} else {
				IPFileTransferServer.this.clientListener.onFileTransferEnd(
						ETransferFileMode.E_SENDING_FILE, 
						IPFileTransferServer.this.curr_file_name, 
						this.curr_file_read_bytes, 
						IPFileTransferServer.this.curr_file_size, 
						IPFileTransferServer.this.curr_file_path);
						
				startSendingNextFile(buffer);
			}
		}
		
		/**
		 * Opens the output file for an incoming transfer and stores its path in curr_file_path.
		 * Returns false if there is no target directory or the stream can't be opened.
		 */
		boolean createNewFile(String fileName, long fileSize) throws IOException {
			Ld("createNewFile() for fileName: " + fileName + " and fileSize: " + fileSize);
			
			//close previous file streams
			closeFileStreams();
				
			// Returning here leaves curr_file_path at its previous value and fileOutputStream
			// null, so data packets skip the disk write.
			if (IPFileTransferServer.this.dirForIncomingFiles == null) {
				Ld("User didn't set target directory for incoming files. Bytes will be not written to disc but returned by onReceivingFileData().");
				return false;				
			}

			// keep only the last name part, so a remote name can't leave the target directory
			if (fileName != null)
				fileName = new File(fileName).getName();

			Ld("dirForIncomingFiles != null >> dirForIncomingFiles: " + IPFileTransferServer.this.dirForIncomingFiles.getPath());
			//create new output stream to write data to file
			IPFileTransferServer.this.curr_file_path = IPFileTransferServer.this.dirForIncomingFiles.getPath() + File.separator + fileName;
			Ld("createNewFile() filePath for new incoming file: " + IPFileTransferServer.this.curr_file_path);

			//check if file already exists on disc, when: get rid to this file before receiving any data
			if (FileTransferBase.isFileExistOnDisc(IPFileTransferServer.this.curr_file_path)) {
				Ld("isFileExistOnDisc() file " + fileName + " already exists on disc");
				File received = new File(IPFileTransferServer.this.curr_file_path);
				if (IPFileTransferServer.this.overwriteFile) {
					boolean deleted = received.delete();
					Ld("old file removed with result: " + deleted);
				} else {
					IPFileTransferServer.this.curr_file_path = IPFileTransferServer.this.dirForIncomingFiles.getPath() + File.separator + FILE_PREFIX_FOR_EXISTED_FILE + fileName;
					if (FileTransferBase.isFileExistOnDisc(IPFileTransferServer.this.curr_file_path)) {
						File receivedWithPrefix = new File(IPFileTransferServer.this.curr_file_path);
						boolean deleted = receivedWithPrefix.delete();
						Ld("old file with prefix removed with result: " + deleted);
					}
				}
			}
			try {
				//create output-stream for new file with path filePath 
				//false because I don't want to append to file
				IPFileTransferServer.this.fileOutputStream = new FileOutputStream(IPFileTransferServer.this.curr_file_path, false); 
			} catch (Exception e1) {
				Ld("FileInputStream for file " + IPFileTransferServer.this.curr_file_path + " throws exception: " + e1.getMessage()); 
				this.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_INPUTOUTPUT_CREATED);
				IPFileTransferServer.this.clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_INPUTOUTPUT_CREATED, "can't open stream for file " + IPFileTransferServer.this.curr_file_path + " >> error: " + e1.getMessage());
				return false;			
			}
				
			return true;
		}
		
		/**
		 * Uses the peer's advertised packet size only when it lies strictly between 0 and
		 * BUFFER_SIZE, otherwise the local preferred size. remoteHostInfo must already be set by a
		 * hello exchange.
		 */
		private int readRAWDataFromFile(byte[] buffer) throws IOException {
			final int packetSize = IPFileTransferServer.this.remoteHostInfo.acceptedPacketSize > 0 && 
									IPFileTransferServer.this.remoteHostInfo.acceptedPacketSize < BUFFER_SIZE ?
									IPFileTransferServer.this.remoteHostInfo.acceptedPacketSize :
									IPFileTransferServer.this.packetSize4SendingFile;
			// Bytes are placed after the header at BODY_OFFSET, so a 24576-byte packet carries at
			// most 24576 - HEADER_SIZE file bytes.
			int dataSize = IPFileTransferServer.this.fileInputStream.read(buffer, BODY_OFFSET, packetSize - HEADER_SIZE);
			//count bytes read from file; -1 at its end adds nothing
			if (dataSize > 0)
				curr_file_read_bytes += dataSize;
			return dataSize;
		}
		
		void writeRAWDataToFile(byte[] buffer, int rawRequestBytesLength) throws IOException {
			// The count grows before the write, so it includes bytes received even while no output
			// file is open.
			curr_file_written_bytes += rawRequestBytesLength;

			// A zero-length body writes nothing and reaches neither the file nor the listener.
			if (rawRequestBytesLength > 0) {
				if (IPFileTransferServer.this.fileOutputStream != null) {
					IPFileTransferServer.this.fileOutputStream.write(buffer, BODY_OFFSET, rawRequestBytesLength);
				}
				
				if (IPFileTransferServer.this.clientReceiverListener != null) {
					IPFileTransferServer.this.clientReceiverListener.onReceivingFileData(IPFileTransferServer.this.curr_file_name, buffer, 8L, rawRequestBytesLength);			
				}
			}
		}

		/**
		 * Sends a hello header followed by the local host info body, with length header plus body.
		 */
		private void sendHelloMethod(byte[] buffer) throws IOException {
			IPFileTransferServer.this.createHeader((byte) ECmd.CMD_HELLO.code, buffer);
			String helloBody = IPFileTransferServer.this.createBodyPart_helloData();
			short helloBodySize = IPFileTransferServer.this.copyTextBodyToBytesArray(helloBody, buffer);
			this.writeDataToSocket(buffer, 0, helloBodySize + HEADER_SIZE);
		}

		/**
		 * The start packet's body holds the current file name and size, taken from fields set by
		 * toSendNextFile.
		 */
		private void sendFileStartMethod(byte[] buffer) throws IOException {
			IPFileTransferServer.this.createHeader((byte) ECmd.CMD_STFT.code, buffer);
			String fileInfoBody = IPFileTransferServer.this.createBodyPart_fileInfoData(IPFileTransferServer.this.curr_file_name, IPFileTransferServer.this.curr_file_size);
			short startFileBodySize = IPFileTransferServer.this.copyTextBodyToBytesArray(fileInfoBody, buffer);
			this.writeDataToSocket(buffer, 0, startFileBodySize + HEADER_SIZE);
		}

		private void sendFileDataTransferMethod(byte[] buffer, int dataSize) throws IOException {
			// The header records dataSize. The file bytes are already at BODY_OFFSET from
			// readRAWDataFromFile.
			IPFileTransferServer.this.createHeader((byte) ECmd.CMD_TRANS.code, buffer, dataSize);
			this.writeDataToSocket(buffer, 0, dataSize + HEADER_SIZE);
		}

		private void sendFileEndMethod(byte[] buffer) throws IOException {
			IPFileTransferServer.this.createHeader((byte) ECmd.CMD_ENFT.code, buffer);
			this.writeDataToSocket(buffer, 0, HEADER_SIZE);
		}

		private void sendConfirmationMethod(byte[] buffer) throws IOException {
			IPFileTransferServer.this.createHeader((byte) ECmd.CMD_CONFIRM.code, buffer);
			this.writeDataToSocket(buffer, 0, HEADER_SIZE);
		}

		private void sendPingMethod(byte[] buffer) throws IOException {
			IPFileTransferServer.this.createHeader((byte) ECmd.CMD_PING.code, buffer);
			this.writeDataToSocket(buffer, 0, HEADER_SIZE);
		}

		private void sendCancelMethod(byte[] buffer) throws IOException {
			IPFileTransferServer.this.createHeader((byte) ECmd.CMD_ABORT.code, buffer);
			this.writeDataToSocket(buffer, 0, HEADER_SIZE);
		}

		private void sendCloseConnectionMethod(byte[] buffer) throws IOException {
			IPFileTransferServer.this.createHeader((byte) ECmd.CMD_CLOSEC.code, buffer);
			this.writeDataToSocket(buffer, 0, HEADER_SIZE);
		}
		
		/**
		 * Converts the zero-based index to a one-based one. The path passed is whatever
		 * curr_file_path holds at call time.
		 */
		private void notifyFileTransferStart(ETransferFileMode tranferFileMode, String fileName, long fileSize, int currFileIndex, int filesLength) {
			IPFileTransferServer.this.clientListener.onFileTransferStart(
					tranferFileMode, 
					fileName, 
					fileSize, 
					currFileIndex + 1, 
					filesLength,
					IPFileTransferServer.this.curr_file_path);									
		}

		public void onFileTransferError(int errorCode) {
			// nothing to handle locally; the listener is notified by the caller
		}
	}

	@Override
	public int setPreferablePacketSize(int packetSize4SendingFile) {
		// Accepts sizes from 1024 to 32766 inclusive. Any other value, such as 512, leaves the
		// size unchanged. The size in effect is returned either way.
		if (packetSize4SendingFile >= 1024 && packetSize4SendingFile < Short.MAX_VALUE) {
			this.packetSize4SendingFile = packetSize4SendingFile;
		}

		return this.packetSize4SendingFile;
	}

	@Override
	public int getUsedPacketSize() {
		return this.packetSize4SendingFile;
	}
	
	public Device getLocalDeviceInfoOrNull() {
		return this.localDevice;
	}
	
	public Device getRemoteDeviceInfoOrNull() {
		return this.remoteHostInfo == null ? null : this.remoteHostInfo.device;
	}
	
	public HostInfo getRemoteHostInfo() {
		return this.remoteHostInfo;
	}
	
	@Override
	public boolean isConnected() {
		return this.isConnected;
	}

	@Override
	public boolean isFileTransferAborted() {
		return isTransferAborted;
	}
	
	@Override
	public boolean isTransferringFileNow() {
		// Reports a transfer only while the connection flag is also set.
		return this.isConnected && this.isTransferringFileNow;
	}
	
	@Override
	public boolean isSendingFileNow() {
		return this.isSendingFile();
	}

	@Override
	public boolean isReceivingFileNow() {
		return this.isReceivingFile();
	}

	@Override
	public boolean isFileTransferCompleted() {
		return this.isTransferCompleted;
	}

	@Override
	public int getCurrentFileTransferred() {
		// One-based index of the current file.
		return 1 + curr_file_count; //starting from counter=0
	}
	
	public int getFilesLengthToTransmit() {
		return this.files_length;
	}
	
	public boolean isEngineInitialized() {
		// Requires start to have been called, since the runnable field is null before that.
		return this.serverSocketThread.isInitialized;
	}
	
	@Override
	public Object getExtraDataByKey(String key) {
		// A null key throws NullPointerException. Unknown keys return null.
		if (key.equals(EXTRA_DATA_KEY__PORT))
			return new Integer(this.serverIPPort);
		else if (key.equals(EXTRA_DATA_KEY__ENGINE_NAME))
			return engineName;
		
		return null;
	}


	//private procedures:
	//------------------
	private void updateConnectionStillAlive() {
	}

	
	//private procedures:
	//------------------
	private void setStartFilesTransmission() {
		// Clears the completion flag.
		this.isTransferCompleted = false;
	}

	/**
	 * Marks the whole batch done, reports the final count and total, and clears both transfer
	 * flags.
	 */
	private void setAllFilesTransmittedSuccessfully() {
		this.isTransferCompleted = true;
		this.clientListener.onFileTransferAllFilesCompleted(this.transferFileMode, curr_file_count, files_length);
		setSendingState(false);
		setReceivingState(false);
	}
	
	private void closeSocketInputStream() throws IOException {
		if (inputStream != null)
			inputStream.close();

		// Nulling the stream lets a repeated close skip it.
		inputStream = null;
	}

	private void closeSocketOutputStream() throws IOException {
		if (outputStream != null)
			outputStream.close();

		outputStream = null;
	}

	/**
	 * Closing the listening socket makes a blocked accept throw SocketException.
	 */
	private void closeServerSocket() throws IOException {
		if (this.serverSock != null)
			this.serverSock.close();
	}
	
	private void closeSocket() throws IOException {
		if (socket != null)
			socket.close();

		// The flag is cleared even when no client socket was ever accepted.
		this.isConnected = false;
	}
	
	private void closeFileStreams() throws IOException {
		if (this.fileInputStream != null)
			this.fileInputStream.close();
	
		// Both file streams are nulled so a later close skips them and new ones can be opened.
		this.fileInputStream = null;
		
		if (this.fileOutputStream != null)
			this.fileOutputStream.close();
	
		this.fileOutputStream = null;
	}

	/**
	 * Closes file streams first, then the socket streams, client socket and server socket. An
	 * IOException skips the closes after it. The flags are still cleared and onConnectionClosed
	 * still fires on every call.
	 */
	private void closeAllResources() {
		try {
			closeFileStreams();
			closeSocketInputStream();
			closeSocketOutputStream();
			closeSocket();
			closeServerSocket();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		setConnectionState(false);
		setSendingState(false);
		setReceivingState(false);
		
		if (this.clientListener != null)
			this.clientListener.onConnectionClosed();
	}
	
	private void setConnectionState(boolean isConnected) {
		this.isConnected = isConnected;
	}
	
	private void setTransferMode(ETransferFileMode transferFileMode) {
		this.transferFileMode = transferFileMode;
	}

	public ETransferFileMode getTransferMode() {
		return this.transferFileMode;
	}

	private void setSendingState(boolean isSendingNow) {
		this.isSendingNow = isSendingNow;
		// The shared flag mirrors whichever of the two setters ran last, so clearing sending also
		// clears it during a receive.
		this.isTransferringFileNow = this.isSendingNow; //in received thread
	}

	private boolean isSendingFile() {
		return this.isSendingNow;
	}

	private void setReceivingState(boolean isReceivingNow) {
		this.isReceivingNow = isReceivingNow;
		// Same rule as setSendingState: the last call decides isTransferringFileNow.
		this.isTransferringFileNow = this.isReceivingNow; //in received thread
	}

	private boolean isReceivingFile() {
		return this.isReceivingNow;
	}
}
