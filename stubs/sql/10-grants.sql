-- Part of the PostgreSQL stand-in for the Oracle database dccps: the procedures of MDSWeb_pkg,
-- pmaweb_pkg and PubWeb_Pkg (grants, maps, publications) on plain tables in public. The tables
-- carry an mds_ prefix to keep clear of the program-administration tables.
-- Rules the callers leave open:
-- * Intranet flag, in every procedure that takes it: 'Y'/'y' = the caller is on the intranet and
--   every grant counts; 'N', 'n' or NULL (not given) = the public site, which leaves out the grants
--   marked intranet_only. Procedures without the flag count every grant.
-- * A grant count counts grant records (appl_id); dollars are their sum (NULL when there are none).
-- * State and country abbreviations compare upper-cased; a county is its 5-digit state+county FIPS code.

create table mds_divisions (id integer primary key, name text, abbreviation text);
create table mds_programs (id integer primary key, division_id integer, name text, abbreviation text);
create table mds_branches (id integer primary key, program_id integer, name text, abbreviation text);
create table mds_states (abbreviation text primary key, name text, fips_code text);
create table mds_counties (state_fips text, county_fips text, name text, primary key (state_fips, county_fips));
create table mds_countries (code text primary key, name text);
create table mds_ext_orgs (id integer primary key, name text, state text, county_fips text,
  cong_district integer, country_code text);
create table mds_grants (appl_id integer primary key, full_grant_num text, appl_type_code text,
  activity_code text, admin_phs_org_code text, serial_num integer, fy integer, project_title text,
  abstract_text text, last_name text, first_name text, mi_name text, status_code text, dollars integer,
  project_period_start_date date, project_period_end_date date, division_id integer,
  program_id integer, branch_id integer, ext_org_id integer, intranet_only boolean not null default false);
create table mds_publications (pmid bigint, title text, admin_phs_org_code text, serial_num integer,
  primary key (pmid, admin_phs_org_code, serial_num));

-- A grant record with its organization's place, as the lists and maps read it.
create view mds_grant_rows as
  select g.*, o.name as org_name, o.state, s.name as state_name, s.fips_code || o.county_fips as county,
    c.name as county_name, o.cong_district, o.country_code, n.name as country_name,
    case when g.abstract_text <> '' then 'Y' else 'N' end as abstract_exists_code
  from mds_grants g left join mds_ext_orgs o on o.id = g.ext_org_id
    left join mds_states s on s.abbreviation = o.state
    left join mds_counties c on c.state_fips = s.fips_code and c.county_fips = o.county_fips
    left join mds_countries n on n.code = o.country_code;

-- The rows of a year (NULL: every year) and division, of the program and branch when set, that the
-- intranet flag lets through.
create function mds_grants_for(p_fy integer, p_division text, p_program text, p_branch text,
  p_intranet text) returns setof mds_grant_rows language sql stable as $$
  select * from mds_grant_rows where (p_fy is null or fy = p_fy) and division_id = p_division::integer
    and (p_program is null or program_id = p_program::integer)
    and (p_branch is null or branch_id = p_branch::integer)
    and (not intranet_only or upper(coalesce(p_intranet, 'N')) = 'Y') $$;

-- MDSWeb_pkg
create function mdsweb_pkg.getfyhistory(p_division_id integer, p_start_fy integer, p_end_fy integer,
  p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select y.fy, count(g.appl_id) as grant_count, sum(g.dollars) as dollars
    from generate_series(p_start_fy, p_end_fy) y(fy)
    left join mds_grants g on g.fy = y.fy and g.division_id = p_division_id group by y.fy order by y.fy;
end $$;

create function mdsweb_pkg.getprogfyhistory(p_prog_id integer, p_start_fy integer, p_end_fy integer,
  p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select y.fy, count(g.appl_id) as grant_count, sum(g.dollars) as dollars
    from generate_series(p_start_fy, p_end_fy) y(fy)
    left join mds_grants g on g.fy = y.fy and g.program_id = p_prog_id group by y.fy order by y.fy;
end $$;

create function mdsweb_pkg.getdivisiongranttotal(p_division_id integer, p_fy integer,
  p_count out integer, p_dollars out integer) language sql as $$
  select count(*)::integer, sum(dollars)::integer from mds_grants where division_id = $1 and fy = $2 $$;

create function mdsweb_pkg.getprogramgranttotal(p_program_id integer, p_fy integer,
  p_count out integer, p_dollars out integer) language sql as $$
  select count(*)::integer, sum(dollars)::integer from mds_grants where program_id = $1 and fy = $2 $$;

create function mdsweb_pkg.getprogramtotals(p_fy integer, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select p.id, p.name as program_name, p.abbreviation, count(*) as grant_count,
      sum(g.dollars) as dollars
    from mds_grants g join mds_programs p on p.id = g.program_id where g.fy = p_fy
    group by p.id order by p.id;
end $$;

create function mdsweb_pkg.getbranchtotals(p_fy integer, p_program_id integer, p_cur out refcursor)
  language plpgsql as $$ begin
  open p_cur for select b.id, b.name as branch_name, b.abbreviation, count(*) as grant_count,
      sum(g.dollars) as dollars
    from mds_grants g join mds_branches b on b.id = g.branch_id
    where g.fy = p_fy and g.program_id = p_program_id group by b.id order by b.id;
end $$;

create function mdsweb_pkg.getmechanismtotals(p_fy integer, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select activity_code, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants where fy = p_fy group by activity_code order by activity_code;
end $$;

create function mdsweb_pkg.getprogrammechanismtotals(p_fy integer, p_prog_id integer, p_cur out refcursor)
  language plpgsql as $$ begin
  open p_cur for select activity_code, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants where fy = p_fy and program_id = p_prog_id group by activity_code order by activity_code;
end $$;

create function mdsweb_pkg.getdivisioninfo(p_id integer, p_name out text, p_abbreviation out text)
  language sql as $$ select name, abbreviation from mds_divisions where id = $1 $$;

create function mdsweb_pkg.getproginfo(p_id integer, p_name out text, p_abbreviation out text)
  language sql as $$ select name, abbreviation from mds_programs where id = $1 $$;

create function mdsweb_pkg.getbranchinfo(p_id integer, p_name out text, p_abbreviation out text)
  language sql as $$ select name, abbreviation from mds_branches where id = $1 $$;

create function mdsweb_pkg.getexternalorgname(p_id integer) returns text language sql as $$
  select name from mds_ext_orgs where id = $1 $$;

create function mdsweb_pkg.getstatename(p_abbr text) returns text language sql as $$
  select name from mds_states where abbreviation = upper($1) $$;

create function mdsweb_pkg.getstatefipscode(p_abbr text) returns text language sql as $$
  select fips_code from mds_states where abbreviation = upper($1) $$;

create function mdsweb_pkg.getcountryname(p_code text) returns text language sql as $$
  select name from mds_countries where code = upper($1) $$;

create function mdsweb_pkg.getcountyname(p_state_fips text, p_county_fips text) returns text
  language sql as $$ select name from mds_counties where state_fips = $1 and county_fips = $2 $$;

-- p_community_code: the Java always sends NULL, so it filters nothing.
create function mdsweb_pkg.getgrantlistfull(p_fin_year integer, p_activity_code text,
  p_project_status text, p_community_code text, p_other_org_id integer, p_postal_abbreviation text,
  p_county text, p_cd_district_number text, p_intranet_flag text, p_division text, p_program text,
  p_branch text, p_countrycode text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select appl_id, full_grant_num, admin_phs_org_code, serial_num, project_title,
      abstract_exists_code, last_name, first_name, mi_name, org_name
    from mds_grants_for(p_fin_year, p_division, p_program, p_branch, p_intranet_flag)
    where (p_activity_code is null or activity_code = p_activity_code)
      and (p_project_status is null or status_code = p_project_status)
      and (p_other_org_id is null or ext_org_id = p_other_org_id)
      and (p_postal_abbreviation is null or state = upper(p_postal_abbreviation))
      and (p_county is null or county = p_county)
      and (p_cd_district_number is null or cong_district = p_cd_district_number::integer)
      and (p_countrycode is null or country_code = upper(p_countrycode))
    order by full_grant_num, appl_id;
end $$;

-- The records of the grant (its PHS org code and serial number) in that year.
create function mdsweb_pkg.getgrantrolledupdollars(p_full_grant_num text, p_serial_num integer,
  p_fy integer, p_intranet text) returns text language sql as $$
  select sum(dollars)::text from mds_grants where serial_num = p_serial_num and fy = p_fy
    and admin_phs_org_code in (select admin_phs_org_code from mds_grants where full_grant_num = p_full_grant_num)
    and (not intranet_only or upper(coalesce(p_intranet, 'N')) = 'Y') $$;

create function mdsweb_pkg.getstatetotals(p_fy integer, p_division text, p_program text, p_branch text,
  p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select state as code, state_name as name, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where state is not null group by 1, 2 order by 1;
end $$;

create function mdsweb_pkg.getcountytotals(p_fy integer, p_division text, p_program text, p_branch text,
  p_state text, p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select county as code, county_name as name, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where state = upper(p_state) and county is not null group by 1, 2 order by 1;
end $$;

create function mdsweb_pkg.getorgtotalsforstate(p_fy integer, p_division text, p_program text,
  p_branch text, p_state text, p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select ext_org_id as code, org_name as name, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where state = upper(p_state) group by 1, 2 order by 2, 1;
end $$;

create function mdsweb_pkg.getcongressionaldistricttotals(p_fy integer, p_division text, p_program text,
  p_branch text, p_state text, p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select cong_district as code, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where state = upper(p_state) and cong_district is not null group by 1 order by 1;
end $$;

create function mdsweb_pkg.getcountrytotals(p_fy integer, p_division text, p_program text, p_branch text,
  p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select country_code as code, country_name as name, count(*) as grant_count,
      sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where country_code is not null group by 1, 2 order by 1;
end $$;

create function mdsweb_pkg.getorgtotalsforcountry(p_fy integer, p_division text, p_program text,
  p_branch text, p_country text, p_intranet text, p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select ext_org_id as code, org_name as name, count(*) as grant_count, sum(dollars) as dollars
    from mds_grants_for(p_fy, p_division, p_program, p_branch, p_intranet)
    where country_code = upper(p_country) group by 1, 2 order by 2, 1;
end $$;

create function mdsweb_pkg.getprogramsfordivision(p_division_id text, p_cur out refcursor)
  language plpgsql as $$ begin
  open p_cur for select id, name as program_name, abbreviation from mds_programs
    where division_id = p_division_id::integer order by id;
end $$;

create function mdsweb_pkg.getbranchesforprogram(p_program_id text, p_cur out refcursor)
  language plpgsql as $$ begin
  open p_cur for select id, name as branch_name, abbreviation from mds_branches
    where program_id = p_program_id::integer order by id;
end $$;

-- pmaweb_pkg
create function pmaweb_pkg.getabstract(p_appl_id integer, p_full_grant_num out text, p_last_name out text,
  p_first_name out text, p_mi_name out text, p_project_title out text, p_abstract out text)
  language sql as $$
  select full_grant_num, last_name, first_name, mi_name, project_title, abstract_text
  from mds_grants where appl_id = $1 $$;

-- p_where is the caller's condition (without WHERE) on the columns of mds_grant_rows, NULL for all;
-- p_start_rec counts from 1, records in appl_id order.
create function pmaweb_pkg.getgrantlist(p_where text, p_start_rec integer, p_rec_count integer,
  p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for execute 'select appl_id, full_grant_num, appl_type_code, activity_code,
      admin_phs_org_code, serial_num, fy, project_title, abstract_exists_code, last_name, first_name,
      mi_name, org_name, project_period_start_date, project_period_end_date
    from mds_grant_rows where ' || coalesce(p_where, 'true') || ' order by appl_id offset $1 limit $2'
    using greatest(p_start_rec - 1, 0), p_rec_count;
end $$;

-- PubWeb_Pkg (the Java binds the serial number with setLong)
create function pubweb_pkg.getgrantpublications(p_phs_org_code text, p_serial_num bigint,
  p_cur out refcursor) language plpgsql as $$ begin
  open p_cur for select pmid, title from mds_publications
    where admin_phs_org_code = p_phs_org_code and serial_num = p_serial_num order by pmid;
end $$;

-- A small sample of the data that dccps holds
insert into mds_divisions values (1, 'Division of Population Health Research', 'DPHR'),
  (2, 'Division of Health Services Research', 'DHSR');
insert into mds_programs values (10, 1, 'Behavioral Research Program', 'BRP'),
  (11, 1, 'Epidemiology and Genomics Research Program', 'EGRP'),
  (12, 1, 'Surveillance Research Program', 'SRP');
insert into mds_branches values (100, 10, 'Health Behaviors Research Branch', 'HBRB'),
  (101, 10, 'Tobacco Control Research Branch', 'TCRB'), (110, 11, 'Methods and Technologies Branch', 'MTB'),
  (111, 11, 'Clinical and Translational Epidemiology Branch', 'CTEB');
insert into mds_states values ('MD', 'Maryland', '24'), ('CA', 'California', '06'), ('NY', 'New York', '36'),
  ('TX', 'Texas', '48'), ('MA', 'Massachusetts', '25');
insert into mds_counties values ('24', '031', 'Montgomery County'), ('24', '510', 'Baltimore city'),
  ('06', '037', 'Los Angeles County'), ('06', '075', 'San Francisco County'),
  ('36', '061', 'New York County'), ('48', '201', 'Harris County'), ('25', '025', 'Suffolk County');
insert into mds_countries values ('US', 'United States'), ('CA', 'Canada'), ('GB', 'United Kingdom');
insert into mds_ext_orgs values (101, 'Chesapeake University', 'MD', '510', 7, 'US'),
  (102, 'Montgomery Institute for Health Research', 'MD', '031', 8, 'US'),
  (103, 'Bayview University', 'CA', '075', 11, 'US'), (104, 'Southland Medical Center', 'CA', '037', 34, 'US'),
  (105, 'Hudson Cancer Center', 'NY', '061', 12, 'US'),
  (106, 'Gulf Coast Medical University', 'TX', '201', 18, 'US'),
  (107, 'Harborview Institute of Public Health', 'MA', '025', 7, 'US'),
  (108, 'Northern Lakes University', null, null, null, 'CA'),
  (109, 'Thames School of Population Health', null, null, null, 'GB');
-- 501-503: a grant and two supplements (one serial number); 505: an abstract over 4,000 characters;
-- 510: intranet only; division 2 has no programs, program 12 no branches.
insert into mds_grants values
  (501, '5R01CA000411-03', '5', 'R01', 'CA', 411, 2025, 'Physical Activity and Sleep in Cancer Survivors',
    'A trial of a home-based walking program to improve sleep and fatigue after cancer treatment.',
    'Alvarez', 'Maria', 'L', 'A', 452310, '2023-04-01', '2028-03-31', 1, 10, 100, 101, false),
  (502, '3R01CA000411-03S1', '3', 'R01', 'CA', 411, 2025, 'Physical Activity and Sleep in Cancer Survivors',
    null, 'Alvarez', 'Maria', 'L', 'A', 85000, '2023-04-01', '2028-03-31', 1, 10, 100, 101, false),
  (503, '3R01CA000411-03S2', '3', 'R01', 'CA', 411, 2025, 'Physical Activity and Sleep in Cancer Survivors',
    null, 'Alvarez', 'Maria', 'L', 'A', 42500, '2023-04-01', '2028-03-31', 1, 10, 100, 101, false),
  (504, '1R21CA000438-01', '1', 'R21', 'CA', 438, 2025, 'Text Messages to Help Young Adults Quit Smoking',
    'Tests whether daily text messages help young adult smokers quit and stay quit for six months.',
    'Nguyen', 'Thomas', null, 'A', 198750, '2025-07-01', '2027-06-30', 1, 10, 101, 104, false),
  (505, '5U01CA000425-04', '5', 'U01', 'CA', 425, 2025, 'Diet, Metabolism and Colorectal Cancer: a Cohort',
    'This cohort follows adults for diet, body weight and blood markers of metabolism to learn how they shape '
    || 'the risk of colorectal cancer. ' || repeat('Participants complete a food questionnaire and give a blood '
    || 'sample at enrollment and every three years; cancers are found through linkage with state registries, '
    || 'and the analyses compare high and low intake while accounting for age, smoking and activity. ', 17),
    'Okafor', 'Grace', 'A', 'A', 1204880, '2022-09-01', '2027-08-31', 1, 11, 110, 105, false),
  (506, '5R01DA000452-02', '5', 'R01', 'DA', 452, 2025, 'E-Cigarette Marketing Exposure and Adolescent Vaping',
    'Measures how often teenagers see e-cigarette advertising online and whether it predicts starting to vape.',
    'Kowalski', 'Daniel', 'J', 'A', 387120, '2024-05-01', '2029-04-30', 1, 10, 101, 103, false),
  (507, '5P01CA000417-05', '5', 'P01', 'CA', 417, 2025, 'Genes, Environment and Lung Cancer in Never-Smokers',
    'Three linked projects study inherited variants, air pollution and radon in people who never smoked.',
    'Hughes', 'Eleanor', null, 'A', 1650000, '2021-01-01', '2025-12-31', 1, 11, 111, 109, false),
  (508, '1R03CA000463-01', '1', 'R03', 'CA', 463, 2025, 'Linking Registry and Claims Data for Rural Patients',
    'Builds a linked file of registry and insurance records to study treatment delays among rural patients.',
    'Patel', 'Anjali', 'R', 'P', 76500, '2025-09-01', '2027-08-31', 1, 12, null, 106, false),
  (509, '5U01CA000429-02', '5', 'U01', 'CA', 429, 2025, 'Small-Area Estimates of Cancer Incidence',
    'Develops statistical methods for cancer incidence in small areas where registry counts are sparse.',
    'Tremblay', 'Luc', null, 'A', 612400, '2024-03-01', '2029-02-28', 1, 12, null, 108, false),
  (510, '1R01HL000471-01', '1', 'R01', 'HL', 471, 2025, 'Shared Risk Factors for Heart Disease and Cancer',
    'Examines blood pressure, weight and inflammation as shared risks for heart disease and cancer after 65.',
    'Brennan', 'Patrick', 'M', 'A', 341000, '2025-04-01', '2030-03-31', 1, 11, 111, 102, true),
  (511, '5R01CA000411-02', '5', 'R01', 'CA', 411, 2024, 'Physical Activity and Sleep in Cancer Survivors',
    'A trial of a home-based walking program to improve sleep and fatigue after cancer treatment.',
    'Alvarez', 'Maria', 'L', 'A', 438900, '2023-04-01', '2028-03-31', 1, 10, 100, 101, false),
  (512, '5R21CA000402-02', '5', 'R21', 'CA', 402, 2024, 'Neighborhood Walkability and Weight after Cancer',
    'Relates the walkability of home neighborhoods to weight change in the two years after diagnosis.',
    'Fischer', 'Hannah', 'K', 'C', 176200, '2023-01-01', '2024-12-31', 1, 10, 100, 107, false),
  (513, '5U01CA000425-03', '5', 'U01', 'CA', 425, 2024, 'Diet, Metabolism and Colorectal Cancer: a Cohort',
    'This cohort follows adults for diet, body weight and blood markers of metabolism.',
    'Okafor', 'Grace', 'A', 'A', 1187300, '2022-09-01', '2027-08-31', 1, 11, 110, 105, false),
  (514, '5K07CA000395-03', '5', 'K07', 'CA', 395, 2024, 'Career Development in Cancer Communication Research',
    'Training in the design of clear messages about cancer screening for patients with low health literacy.',
    'Johnson', 'Marcus', 'D', 'C', 162450, '2022-07-01', '2024-06-30', 1, 10, 100, 106, false),
  (515, '1R01CA000480-01', '1', 'R01', 'CA', 480, 2025, 'Care Coordination and the Costs of Cancer Treatment',
    'Compares the costs of patients whose cancer care is coordinated by a nurse navigator and of those without.',
    'Rossi', 'Elena', null, 'A', 498600, '2025-02-01', '2030-01-31', 2, null, null, 102, false),
  (516, '5R01AG000455-03', '5', 'R01', 'AG', 455, 2024, 'Financial Hardship among Older Cancer Survivors',
    'Surveys older survivors about debt, costs and skipped care in the years after treatment.',
    'Lee', 'Sarah', 'J', 'A', 356900, '2022-04-01', '2027-03-31', 2, null, null, 103, false),
  (517, '5R01AG000455-04', '5', 'R01', 'AG', 455, 2025, 'Financial Hardship among Older Cancer Survivors',
    'Surveys older survivors about debt, costs and skipped care in the years after treatment.',
    'Lee', 'Sarah', 'J', 'A', 362100, '2022-04-01', '2027-03-31', 2, null, null, 103, false);
insert into mds_publications values
  (601, 'Walking and sleep quality after cancer treatment: baseline results', 'CA', 411),
  (602, 'Adherence to a home-based walking program among cancer survivors', 'CA', 411),
  (603, 'Dietary fiber and colorectal cancer risk in a prospective cohort', 'CA', 425),
  (604, 'Circulating insulin and colorectal cancer: a cohort analysis', 'CA', 425),
  (605, 'Online e-cigarette advertising seen by adolescents', 'DA', 452),
  (606, 'Residential radon and lung cancer in never-smokers', 'CA', 417);
