-- 本地数据库（AbsSplashActivity.initDatabase 执行本文件）
-- 表和列同 DatabaseTable；行由 MyDownloadDB 从服务器下载。
-- 标有"本地"的列服务器不下发，只在本机记录，同步时保留。

CREATE TABLE IF NOT EXISTS ar (
	arid INTEGER PRIMARY KEY,
	title TEXT,
	hostplaceid INTEGER,
	targetplaceid INTEGER,
	tagimageid1 INTEGER,
	tagimageid2 INTEGER,
	tagimageid3 INTEGER,
	tagimageid4 INTEGER,
	showimageid INTEGER,
	showimageid2 INTEGER,
	treasure TEXT,
	use INTEGER DEFAULT 0,       -- 本地：1 = 当前寻宝游戏的展品
	success INTEGER DEFAULT 0,   -- 本地：1 = 已找到
	sequence INTEGER DEFAULT 0   -- 本地：在当前游戏中的顺序
);

CREATE TABLE IF NOT EXISTS category (
	categoryid INTEGER PRIMARY KEY,
	category TEXT
);

CREATE TABLE IF NOT EXISTS server (
	serverid INTEGER PRIMARY KEY,
	servername TEXT,
	hostname TEXT,
	port TEXT,
	ssl INTEGER,
	priority INTEGER,
	timestampupdate INTEGER DEFAULT 0,          -- 本地：上次同步数据的时间（秒）
	timestamp_upload_collect INTEGER DEFAULT 0  -- 本地：上次上传收藏的时间
);

CREATE TABLE IF NOT EXISTS hotline (
	hotlineid INTEGER PRIMARY KEY,
	name TEXT,
	phone1 TEXT,
	phone2 TEXT,
	email TEXT,
	address TEXT,
	website TEXT,
	lat REAL,
	lon REAL,
	info TEXT
);

CREATE TABLE IF NOT EXISTS file (
	fileid INTEGER PRIMARY KEY,
	placeid INTEGER,
	title TEXT,
	file_type TEXT,      -- mp3 / video
	parameter INTEGER    -- 已下载的字节数（视频续传）
);

CREATE TABLE IF NOT EXISTS image (
	imageid INTEGER PRIMARY KEY,
	size INTEGER,
	size_thumbnail INTEGER,
	image_type TEXT
);

CREATE TABLE IF NOT EXISTS map (
	mapid INTEGER PRIMARY KEY,
	buildingname TEXT,
	width INTEGER,
	expoid INTEGER,
	map_imageid INTEGER,
	width_mobile INTEGER,
	angle REAL,
	bgcolor TEXT,
	distance REAL,
	height INTEGER,
	floor TEXT,
	floorname TEXT,
	sequence INTEGER,
	height_mobile INTEGER
);

CREATE TABLE IF NOT EXISTS message (
	messageid INTEGER PRIMARY KEY,
	messagetype TEXT,
	sender TEXT,
	title TEXT,
	message TEXT,
	announce TEXT,       -- 发布时间，如 2014-05-18 09:00:00
	imageid INTEGER
);

CREATE TABLE IF NOT EXISTS panorama (
	panoramaid INTEGER PRIMARY KEY,
	placeid INTEGER,
	title TEXT,
	title_eng TEXT,
	sequence INTEGER,
	imageid_equirect INTEGER
);

CREATE TABLE IF NOT EXISTS place (
	placeid INTEGER PRIMARY KEY,
	parentid INTEGER,
	placetypeid INTEGER,
	title TEXT,
	subtitle TEXT,
	description TEXT,
	description2 TEXT,
	icon_imageid INTEGER,
	imageid1 INTEGER,
	imageid2 INTEGER,
	imageid3 INTEGER,
	imageid4 INTEGER,
	imageid5 INTEGER,
	provider TEXT,
	simple_page TEXT,
	vote INTEGER,
	mapid INTEGER,
	x REAL,
	y REAL,
	r REAL,
	realx REAL,
	realy REAL,
	realx1 REAL,
	realx2 REAL,
	realy1 REAL,
	realy2 REAL,
	sequence INTEGER,
	symbol TEXT,         -- 展品编号（搜索）
	collect INTEGER DEFAULT 0   -- 本地：收藏
);

CREATE TABLE IF NOT EXISTS placecategory (
	placeid INTEGER,
	categoryid INTEGER
);

CREATE TABLE IF NOT EXISTS placetype (
	placetypeid INTEGER PRIMARY KEY,
	placetype TEXT,
	mapicon_imageid INTEGER
);

CREATE TABLE IF NOT EXISTS question (
	questionid INTEGER PRIMARY KEY,
	placeid INTEGER,
	sequence INTEGER,
	question TEXT,
	type TEXT,
	reply TEXT,
	reply1 TEXT,
	reply2 TEXT,
	reply3 TEXT,
	reply4 TEXT,
	reply5 TEXT,
	reply6 TEXT,
	reply7 TEXT
);

CREATE TABLE IF NOT EXISTS tour (
	tourid INTEGER PRIMARY KEY,
	title TEXT,
	description TEXT,
	imageid INTEGER
);

CREATE TABLE IF NOT EXISTS tourstop (
	tourstopid INTEGER PRIMARY KEY,
	tourid INTEGER,
	placeid INTEGER,
	sequence INTEGER
);

CREATE TABLE IF NOT EXISTS translation (
	id INTEGER PRIMARY KEY,
	original TEXT,
	english TEXT,
	chinese TEXT
);

CREATE TABLE IF NOT EXISTS mapslice (
	mapid INTEGER,
	imageid INTEGER,
	col INTEGER,
	row INTEGER,
	level INTEGER,
	width INTEGER,
	height INTEGER
);

CREATE TABLE IF NOT EXISTS beacon (
	beaconid INTEGER PRIMARY KEY,
	uuid TEXT,
	placeid INTEGER,
	dbcorrection REAL,
	major INTEGER,
	minor INTEGER,
	mapid INTEGER,
	x REAL,
	y REAL,
	r REAL
);

CREATE TABLE IF NOT EXISTS photowall (
	photoid INTEGER PRIMARY KEY,
	imageid INTEGER,
	width INTEGER,
	height INTEGER
);

CREATE TABLE IF NOT EXISTS emergency (
	applyid INTEGER PRIMARY KEY,
	title TEXT,
	message TEXT,
	sender TEXT
);

-- 本地：待上传的收藏（UserActionTool），同一对象同一类型只留最新一条
CREATE TABLE IF NOT EXISTS upload_collect (
	typeid TEXT,
	timestamp INTEGER,
	type TEXT,
	collect INTEGER,
	UNIQUE (typeid, type)
);
